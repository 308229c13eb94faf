package GarvaVio;

/**
 * The WHERE clause of a query: holds its condition.
 */
public class WhereClause implements Cloneable {
	private final Object condition;

	public WhereClause(Object condition) {
		this.condition = condition;
	}

	public Object getCondition() {
		return condition;
	}

	@Override
	public Object clone() {
		return new WhereClause(condition);
	}
}
