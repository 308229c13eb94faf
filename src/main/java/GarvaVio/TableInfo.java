package GarvaVio;

/**
 * A table or view of a database: where it is, its name and its type.
 */
public class TableInfo {
	private final String catalog;
	private final String schema;
	private final String name;
	private final String type;

	public TableInfo(String catalog, String schema, String name, String type) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.type = type;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getName() {
		return name;
	}

	/** Gets TABLE or VIEW. */
	public String getType() {
		return type;
	}
}
