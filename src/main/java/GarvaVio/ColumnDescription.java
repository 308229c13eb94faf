package GarvaVio;

import java.util.Hashtable;

/**
 * A column of a table, as its definition describes it: its name, type and options.
 */
public class ColumnDescription {
	private final String tableName;
	private final Hashtable<String, String> options;

	/**
	 * @param tableName the table of the column
	 * @param options the attributes of its definition, by lower-case name
	 */
	public ColumnDescription(String tableName, Hashtable<String, String> options) {
		this.tableName = tableName;
		this.options = options;
	}

	public String getName() {
		return options.get("name");
	}

	public String getTableName() {
		return tableName;
	}

	public String getType() {
		return options.get("xs:type");
	}

	/** Gets an option, such as other:filterable, by its name in any case. */
	public String getOption(String name) {
		return options.get(name.toLowerCase());
	}
}
