package GarvaVio;

/**
 * The type of a {@link SqlToken}.
 */
public enum TokenType {
	/**
	 * Each constant names one kind of token that a SqlToken can hold.
	 */
	Identifier,
	Null,
	Parameter,
	ESCInitiator,
	ESCTerminator,
	Open,
	Close,
	Dot,
	Operator;
}
