package GarvaVio;

/**
 * A SELECT statement nested in a condition.
 */
public class SubqueryExpression extends SqlExpression {
	private final SelectStatement query;

	public SubqueryExpression(SelectStatement query) {
		this.query = query;
	}

	public SqlExpression getQuery() {
		return query;
	}
}
