package GarvaVio;

/**
 * A condition of a join: a column of the left table equals a column of the right table.
 */
public class JoinCondition {
	private final ColumnRef left;
	private final ColumnRef right;

	public JoinCondition(ColumnRef left, ColumnRef right) {
		this.left = left;
		this.right = right;
	}

	public ColumnRef getLeft() {
		return left;
	}

	public ColumnRef getRight() {
		return right;
	}
}
