package GarvaVio;

/**
 * A column of a table, as a join condition names it.
 */
public class ColumnRef {
	private final SqlQuery table;
	private final String columnName;

	public ColumnRef(SqlQuery table, String columnName) {
		this.table = table;
		this.columnName = columnName;
	}

	public SqlQuery getTable() {
		return table;
	}

	public String getColumnName() {
		return columnName;
	}
}
