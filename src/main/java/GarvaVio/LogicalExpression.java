package GarvaVio;

/**
 * Two conditions joined by AND or OR.
 */
public class LogicalExpression extends SqlExpression {
	private final SqlExpression left;
	private final boolean and;
	private final SqlExpression right;

	/**
	 * @param and true for AND, false for OR
	 */
	public LogicalExpression(SqlExpression left, boolean and, SqlExpression right) {
		this.left = left;
		this.and = and;
		this.right = right;
	}

	public SqlExpression getLeft() {
		return left;
	}

	public boolean isAnd() {
		return and;
	}

	public SqlExpression getRight() {
		return right;
	}
}
