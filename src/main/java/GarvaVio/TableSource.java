package GarvaVio;

/**
 * A table that a query reads rows from: its name and its columns.
 */
public class TableSource {
	private final SqlQuery name;
	private final TableSchema schema;

	public TableSource(SqlQuery name, TableSchema schema) {
		this.name = name;
		this.schema = schema;
	}

	public SqlQuery getName() {
		return name;
	}

	public TableSchema getSchema() {
		return schema;
	}
}
