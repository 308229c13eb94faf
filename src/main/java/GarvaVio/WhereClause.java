package GarvaVio;

/**
 * The WHERE clause of a query: holds its condition.
 */
public class WhereClause implements Cloneable {
	private final SqlExpression condition;

	public WhereClause(SqlExpression condition) {
		this.condition = condition;
	}

	public SqlExpression getCondition() {
		return condition;
	}

	@Override
	public Object clone() {
		return new WhereClause(condition);
	}
}
