package GarvaVio;

/**
 * A column of a table: its name, its SQL type and whether it is one of the table's key columns.
 */
public class ColumnInfo {
	private final String name;
	private final int sqlType;
	private final boolean key;

	public ColumnInfo(String name, int sqlType, boolean key) {
		this.name = name;
		this.sqlType = sqlType;
		this.key = key;
	}

	public String getName() {
		return name;
	}

	/** Gets the type, one of {@link java.sql.Types}. */
	public int getSqlType() {
		return sqlType;
	}

	public boolean isKey() {
		return key;
	}
}
