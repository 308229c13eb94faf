package GarvaVio;

/**
 * The diagnostics a dialect reports.
 */
public enum DiagnosticCodes {
	/** An option of a job that the dialect disables. */
	DIALECT_RESTRICTION;

	/** Creates the code of this diagnostic for a source. */
	public String create(String source) {
		return name() + ":" + source;
	}
}
