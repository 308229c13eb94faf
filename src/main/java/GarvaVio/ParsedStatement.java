package GarvaVio;

/**
 * An SQL statement as the parser hands it to a data source.
 */
public class ParsedStatement {
	private final String sql;

	public ParsedStatement(String sql) {
		// The text is kept as given, and null is not rejected.
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}
}
