package GarvaVio;

/**
 * How a dialect writes SQL: the pattern that quotes a name, the parameter marker and its options.
 */
public class SqlSyntax {
	/** The pattern that quotes a name, as String.format takes it: "[%s]". */
	public final String quotePattern;

	/** The marker of a parameter. */
	public final String parameterMarker;

	/** The options of the syntax, in the order the dialect gives them. */
	public final boolean[] options;

	public SqlSyntax(String quotePattern, String parameterMarker, boolean... options) {
		this.quotePattern = quotePattern;
		this.parameterMarker = parameterMarker;
		this.options = options;
	}
}
