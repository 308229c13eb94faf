package GarvaVio;

/**
 * The clauses of a statement that a rewriter pushes items to.
 */
public enum ClauseType {
	Where,
	SelectListItem,
	SubSelect;
}
