package GarvaVio;

/**
 * A nested query used as a table: the table it selects from.
 */
public class NestedQuery implements Cloneable {
	private final SqlQuery sourceTable;

	public NestedQuery(SqlQuery sourceTable) {
		this.sourceTable = sourceTable;
	}

	public SqlQuery getSourceTable() {
		return sourceTable;
	}

	@Override
	public Object clone() {
		return new NestedQuery(sourceTable != null ? (SqlQuery) sourceTable.clone() : null);
	}
}
