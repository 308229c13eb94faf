package GarvaVio;

/**
 * Visits the comparisons of a condition.
 */
public interface ExpressionVisitor {

	/** @return true when the comparison goes to the server */
	boolean visit(ComparisonExpression comparison);
}
