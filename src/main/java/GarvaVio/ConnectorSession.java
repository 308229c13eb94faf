package GarvaVio;

import java.util.Map;
import java.util.TreeMap;

/**
 * The caller's session: its connection properties, whose names match in any case, its catalog and
 * schema, and the metadata of the tables, read from the schema's definitions.
 */
public class ConnectorSession implements ConnectionProperties {
	private final Map<String, String> properties = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public ConnectorSession(Map<String, String> properties) {
		this.properties.putAll(properties);
	}

	@Override
	public String getProperty(String name) {
		return properties.get(name);
	}

	/** Gets the settings of the session: its connection properties. */
	public Map<String, String> getSettings() {
		return properties;
	}

	/** Gets the access control of the session, whose user is the connection property User. */
	public IUserAccountControl getAccessControl() {
		return () -> getProperty("User");
	}

	public String getCatalog() {
		return "CData";
	}

	public String getSchema() {
		return "AdobeTarget";
	}

	/**
	 * Reads the metadata of a table from its definition, {@code <table>.RSD}, in the schema.
	 *
	 * @throws ServiceException when the schema has no such table
	 */
	public TableMetadata getTableMetadata(String catalog, String schema, String table) throws ServiceException {
		String definition = AdobeTargetSchema.forSchema(schema).getDefinition(table + ".RSD");
		if (definition == null) {
			throw new ServiceException("table", "The table '" + table + "' does not exist.");
		}
		return new TableMetadata(table, definition);
	}
}
