package GarvaVio;

/**
 * The kind of an SQL statement.
 */
public enum StatementType {
	/** A statement of no kind the caller names. */
	UNKNOWN
}
