package GarvaVio;

/**
 * The operator of a comparison.
 */
public enum Operator {
	EQUAL,
	NOT_EQUAL,
	LESS,
	LESS_EQUAL,
	GREATER,
	GREATER_EQUAL,
	LIKE,
	IN;
}
