package GarvaVio;

/**
 * A SELECT statement: the table it selects from, which holds its WHERE clause.
 */
public class SelectStatement extends SqlExpression {
	private final SqlQuery table;

	public SelectStatement(SqlQuery table) {
		this.table = table;
	}

	public SqlQuery getTable() {
		return table;
	}
}
