package GarvaVio;

import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * A database reached through JDBC: connects from a connect string, reads the catalogs, schemas,
 * tables and columns from the driver's metadata and runs statements. A dialect overrides what its
 * database does its own way.
 */
public abstract class JdbcDialect {

	/** The settings the dialect connects with. */
	protected final ConnectionModel model;

	/** The open connection, or null. */
	protected DataConnection connection;

	/** What the dialect supports, once asked. */
	protected DialectInfo dialectInfo;

	/** The type a timestamp is read as where the driver's own timestamps are not to be trusted. */
	protected int timestampReadType = Types.JAVA_OBJECT;

	/**
	 * Created on first use by getSqlHelper, not in the constructor, so an overriding
	 * createSqlHelper runs once the subclass is fully built.
	 */
	private SqlHelper sqlHelper;

	/**
	 * Looked up once and cached, whether found or not.
	 */
	private DialectExtension extendedInfo;

	public JdbcDialect(ConnectionModel model) {
		this.model = model;
	}

	/** Gets the name of the database product. */
	public abstract String getProductName();

	/**
	 * Builds the JDBC URL of the connection.
	 *
	 * @param props the connection properties
	 * @return the URL
	 * @throws Exception when a property it needs is missing
	 */
	protected abstract String buildConnectionUrl(HashMap<String, String> props) throws Exception;

	public DialectInfo getDialectInfo() {
		// Created empty on first request and kept, so every caller shares and sees the same
		// instance.
		if (dialectInfo == null) {
			dialectInfo = new DialectInfo();
		}
		return dialectInfo;
	}

	/** Opens the connection that the model's connect string describes. */
	@SuppressWarnings("unchecked")
	public void open() throws Exception {
		// The connect string is parsed into properties that go both into the URL and to the
		// driver.
		HashMap<String, String> props = new HashMap<String, String>(parseConnectionProperties(model.getConnectString()));
		connection = createConnection(buildConnectionUrl(props), model.getName(), props);
	}

	/** Opens the connection unless it is open. */
	protected void ensureOpen() throws Exception {
		// Metadata reads and statements open the connection on demand, so callers need not call
		// open() first.
		if (connection == null) {
			open();
		}
	}

	public boolean isConnected() {
		return connection != null;
	}

	public void disconnect() throws Exception {
		if (connection != null) {
			// If close() throws, the field stays set and isConnected() still reports true.
			connection.close();
			// Cleared so that ensureOpen() reconnects next time.
			connection = null;
		}
	}

	/**
	 * Opens a connection through the JDBC driver that DriverManager finds for the URL.
	 *
	 * @param connectionUri the JDBC URL
	 * @param name the name of the connection
	 * @param props the properties the driver is given
	 * @return the connection
	 * @throws Exception when the connection fails
	 */
	protected DataConnection createConnection(String connectionUri, String name, HashMap<String, String> props) throws Exception {
		Properties info = new Properties();
		// Every property reaches the driver, including those used only to build the URL.
		info.putAll(props);
		return new DataConnection(DriverManager.getConnection(connectionUri, info));
	}

	/** Reads the properties of a connect string. */
	protected Hashtable parseConnectionProperties(String connectString) throws Exception {
		return ConnectionStrings.parse(connectString);
	}

	/** Removes the first of the prefixes that the value starts with, whatever its case. */
	protected static String stripPrefix(String value, String[] prefixes) {
		for (String prefix : prefixes) {
			// Case is ignored, and the first match in array order wins. With {"jdbc:",
			// "jdbc:csv:"}, "JDBC:csv:x" gives "csv:x", so put longer prefixes first. A null value
			// throws.
			if (value.regionMatches(true, 0, prefix, 0, prefix.length())) {
				return value.substring(prefix.length());
			}
		}
		return value;
	}

	/** Gets the name of the source in the diagnostics: the connection's. */
	protected String getSourceName() {
		return model.getName();
	}

	/** Traces a message of the given verbosity level. */
	protected void log(String message, int level) {
		TraceLog.trace("log", new Object[] {level, message});
	}

	/**
	 * Reports a diagnostic: traced as an event named by its code.
	 *
	 * @param level the level
	 * @param code the code, from {@link DiagnosticCodes}
	 * @param message the message, with {0}-style placeholders
	 * @param args the arguments of the message
	 */
	protected void report(int level, String code, String message, Object[] args) {
		TraceLog.trace(code, new Object[] {level, Messages.format(message, args)});
	}

	public CatalogInfo[] getCatalogs2() throws Exception {
		ensureOpen();
		Vector<CatalogInfo> catalogs = new Vector<CatalogInfo>();
		ResultTable rows = new ResultTable(connection.getMetaData().getCatalogs());
		while (rows.next()) {
			// Only the name is read, with no description.
			catalogs.add(new CatalogInfo(getCatalogFromResultSet(rows), null));
		}
		return catalogs.toArray(new CatalogInfo[0]);
	}

	/** Gets the schemas of a catalog: none by default; a dialect whose database has schemas overrides this. */
	public SchemaInfo[] getSchemas2(String catalog) throws Exception {
		return new SchemaInfo[0];
	}

	/**
	 * Gets the tables and views.
	 *
	 * @param catalog the catalog
	 * @param schema the schema
	 * @param table the table name pattern, null for all
	 * @param types TABLE, VIEW or both; null for both
	 * @return the tables
	 * @throws Exception when the metadata cannot be read
	 */
	public TableInfo[] getTables(String catalog, String schema, String table, String[] types) throws Exception {
		ensureOpen();
		Vector<TableInfo> tables = new Vector<TableInfo>();
		// With null types, tables come first and then views. Each type is one metadata query.
		if (types == null || StringUtil.contains(types, "TABLE")) {
			tables.addAll(Arrays.asList(getTablesOrViews(catalog, schema, table, true)));
		}
		if (types == null || StringUtil.contains(types, "VIEW")) {
			tables.addAll(Arrays.asList(getTablesOrViews(catalog, schema, table, false)));
		}
		return tables.toArray(new TableInfo[0]);
	}

	protected TableInfo[] getTablesOrViews(String catalog, String schema, String table, boolean isTable) throws Exception {
		return buildTables(new ResultTable(connection.getMetaData().getTables(catalog, schema, table, new String[] {isTable ? "TABLE" : "VIEW"})), catalog, schema, isTable);
	}

	/** Builds the tables of the rows of a getTables result. */
	protected TableInfo[] buildTables(ResultTable rows, String catalog, String schema, boolean isTable) throws Exception {
		Vector<TableInfo> tables = new Vector<TableInfo>();
		while (rows.next()) {
			// Where the driver leaves a row's catalog or schema empty, the requested one is used
			// instead.
			tables.add(new TableInfo(StringUtil.coalesce(getCatalogFromResultSet(rows), catalog), StringUtil.coalesce(getSchemaFromResultSet(rows), schema),
					rows.getString("TABLE_NAME"), isTable ? "TABLE" : "VIEW"));
		}
		return tables.toArray(new TableInfo[0]);
	}

	/** Gets the catalog of a metadata row. */
	protected String getCatalogFromResultSet(ResultTable resultSet) throws Exception {
		return resultSet.getString("TABLE_CAT");
	}

	/** Gets the schema of a metadata row. */
	protected String getSchemaFromResultSet(ResultTable resultSet) throws Exception {
		return resultSet.getString("TABLE_SCHEM");
	}

	/**
	 * Gets the columns of a table, its key columns marked.
	 *
	 * @param catalog the catalog
	 * @param schema the schema
	 * @param table the table
	 * @param likePattern the column name pattern, null for all
	 * @return the columns
	 * @throws Exception when the metadata cannot be read
	 */
	public ColumnInfo[] getColumns2(String catalog, String schema, String table, String likePattern) throws Exception {
		ensureOpen();
		// The key names are read while the column result is already open, so two metadata results
		// are open on the connection at once. If the key query fails, the whole call fails.
		return buildColumns(new ResultTable(connection.getMetaData().getColumns(catalog, schema, table, likePattern)), getIndexColumnNames(catalog, schema, table), catalog, schema, table);
	}

	/** Gets the names of the key columns of a table: its primary key's. */
	List<String> getIndexColumnNames(String catalog, String schema, String table) throws Exception {
		List<String> names = new ArrayList<String>();
		// Only the primary key counts as a key; unique indexes do not.
		ResultTable keys = new ResultTable(connection.getMetaData().getPrimaryKeys(catalog, schema, table));
		while (keys.next()) {
			names.add(keys.getString("COLUMN_NAME"));
		}
		return names;
	}

	/**
	 * Builds the columns of the rows of a getColumns result.
	 *
	 * @param rows the rows
	 * @param keyColumns the names of the key columns
	 * @param catalog the catalog of the table
	 * @param schema the schema of the table
	 * @param table the table
	 * @return the columns
	 * @throws Exception when a row cannot be read
	 */
	protected ColumnInfo[] buildColumns(ResultTable rows, List<String> keyColumns, String catalog, String schema, String table) throws Exception {
		Vector<ColumnInfo> columns = new Vector<ColumnInfo>();
		while (rows.next()) {
			String name = rows.getString("COLUMN_NAME");
			// A key is recognised by an exact, case-sensitive match of the name.
			columns.add(new ColumnInfo(name, mapJdbcType(rows.getInt("DATA_TYPE")), keyColumns.contains(name)));
		}
		return columns.toArray(new ColumnInfo[0]);
	}

	/**
	 * Plans the column tasks of a copy to a table; a dialect disables those it cannot run.
	 *
	 * @param rtable the source table
	 * @param tquery the target table
	 * @param colFlags the flags of the copy
	 * @return the plan
	 * @throws Exception when the plan cannot be made
	 */
	public ColumnPlan applyColumnRestrictions(RemoteTable rtable, SqlQuery tquery, ColumnFlags colFlags) throws Exception {
		return new ColumnPlan(colFlags);
	}

	/**
	 * Creates an empty target table with the columns of the source table.
	 *
	 * @param squery the source table
	 * @param tquery the target table
	 * @param overwrite whether a target that exists is dropped first
	 * @param colFlags the flags of the copy
	 * @return the name of the target
	 * @throws Exception when the dialect cannot copy the structure
	 */
	public SqlQuery copyTableStructure(SqlQuery squery, SqlQuery tquery, boolean overwrite, ColumnFlags colFlags) throws Exception {
		// A dialect that can create tables overrides this. By default every copy fails.
		throw new ServiceException(getProductName(), "Copying the structure of a table is not supported.");
	}

	/**
	 * Merges the rows of the source table into the target table by its key columns.
	 *
	 * @param squery the source table
	 * @param tquery the target table
	 * @param colFlags the flags of the copy
	 * @throws Exception when the dialect cannot merge
	 */
	public void mergeTableData(SqlQuery squery, SqlQuery tquery, ColumnFlags colFlags) throws Exception {
		throw new ServiceException(getProductName(), "Merging the rows of tables is not supported.");
	}

	/** Gets a name as the database keeps it; a database that changes the case of names overrides this. */
	protected String normalizeIdentifier(String name) {
		return name;
	}

	/** Writes the quoted name of a table. */
	protected String getQualifiedName(SqlQuery table) {
		return getSqlHelper().qualify(table);
	}

	protected String quoteName(String name) {
		return getSqlHelper().quote(name);
	}

	private SqlHelper getSqlHelper() {
		if (sqlHelper == null) {
			sqlHelper = createSqlHelper();
		}
		return sqlHelper;
	}

	/** Creates the helper that writes the names, after their catalog and schema. */
	protected SqlHelper createSqlHelper() {
		return new SqlHelper(this, true, true);
	}

	/** Gets the SQL syntax: names quoted in double quotes, parameters as ?. */
	public SqlSyntax getSqlSyntax() {
		return new SqlSyntax("\"%s\"", "?");
	}

	/**
	 * Runs a statement.
	 *
	 * @param request the statement and its fetch size
	 * @param plan the plan of the query, or null
	 * @param contextId the id of the caller's context
	 * @return the rows, or null when the statement gives none
	 * @throws Exception when the statement fails
	 */
	public ResultCursor execute(SqlRequest request, QueryPlan plan, int contextId) throws Exception {
		ensureOpen();
		// Every path either closes this statement or hands it to the returned cursor.
		Statement statement = connection.createStatement();
		try {
			configureStatement(statement, request.getFetchSize());
			if (statement.execute(request.getStatement().getSql())) {
				// The open statement goes with its rows. Closing it here would close the result
				// set too.
				return new ResultCursor(this, statement.getResultSet());
			}
		} catch (Exception e) {
			// If close() itself throws, that error replaces the original one.
			statement.close();
			throw e;
		}
		statement.close();
		return null;
	}

	/** Sets the fetch size of a statement. */
	public void configureStatement(Statement stmt, int fetchSize) throws Exception {
		// JDBC ignores a fetch size of 0 as a hint, and drivers reject a negative size.
		stmt.setFetchSize(fetchSize);
	}

	/** Gets the query of the identity value an insert created, or null when the dialect has none. */
	protected String getIdentityQuery(String satellite, String table, String identityColumn, String hvalue) throws Exception {
		return null;
	}

	/** Gets the SQL type a value of the type is read as. */
	protected int normalizeSqlType(int sqlType) {
		return sqlType;
	}

	/** Maps a JDBC type of the driver to the type the dialect gives its columns. */
	protected int mapJdbcType(int type) {
		return type;
	}

	/**
	 * Converts a value written to a column.
	 *
	 * @param value the value
	 * @param sqlType the SQL type of the column
	 * @param hints the hints of the conversion, a bit each
	 * @return the value to write
	 * @throws Exception when the value cannot be converted
	 */
	public Object convertValue(Object value, int sqlType, int hints) throws Exception {
		return value;
	}

	/** Reads the value of a column of the current row. */
	protected Object readValue(ResultSet rs, int columnIndex, int columnType) throws Exception {
		// Only TIMESTAMP gets its own reader. A dialect can route other types to it through
		// normalizeSqlType.
		switch (normalizeSqlType(columnType)) {
		case Types.TIMESTAMP:
			return rs.getTimestamp(columnIndex);
		default:
			return rs.getObject(columnIndex);
		}
	}

	/** Gets the column types the dialect creates; none by default. */
	protected Vector getColumnTypes() {
		return new Vector();
	}

	/** Gets the extended information: of the class named after the dialect's class and "Extension" where there is one. */
	protected DialectExtension getExtendedInfo() {
		if (extendedInfo == null) {
			try {
				// For example, GarvaVio.AccessDialect loads GarvaVio.AccessDialectExtension
				// through its no-argument constructor. A missing class or constructor falls back
				// to the base info. A class that is not a DialectExtension is not caught.
				extendedInfo = (DialectExtension) Class.forName(getClass().getName() + "Extension").getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				extendedInfo = new DialectExtension();
			}
		}
		return extendedInfo;
	}
}
