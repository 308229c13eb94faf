package GarvaVio;

/**
 * A column type of a dialect: its name, the SQL type it holds, and how a column of it is created.
 */
public class ColumnType {
	/** The name of the type. */
	public String typeName;

	/** The SQL type it holds, one of {@link java.sql.Types}. */
	public int sqlType;

	/** A second SQL type it holds, 0 for none. */
	public int secondarySqlType;

	/** The largest precision or length. */
	public int precision;

	/** The name a CREATE TABLE gives it. */
	public String createName;

	/** The parameters of the create name, or null. */
	public String createParams;

	/** The name of its JDBC type. */
	public String jdbcTypeName;

	public boolean nullable;

	public boolean searchable;

	/** What comes before and after a literal of the type, or null. */
	public String literalPrefix;

	public String literalSuffix;
}
