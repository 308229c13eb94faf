package GarvaVio;

/**
 * The type of a join.
 */
public enum JoinType {
	Inner,
	Left,
	Right,
	Full,
	Cross;
}
