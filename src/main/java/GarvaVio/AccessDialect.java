/*
 * Adapts the generic JDBC dialect to Microsoft Access databases opened through an ODBC connection
 * string. It presents the whole database as one fixed catalog "CData" holding one schema named
 * after the product, and reads tables, columns and unique-index columns from driver metadata with
 * catalog and schema left null. Table copies are made with SELECT INTO and merges with a single
 * UPDATE over a RIGHT JOIN. Column restrictions, type mappings, the type catalogue and value
 * conversion narrow what the base dialect may do against Access. buildConnectionUrl and
 * parseConnectionProperties share the "jdbc:odbc:" prefix, so a URL built by one can be parsed by
 * the other.
 */
package GarvaVio;

import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Dialect for Microsoft Access databases reached through ODBC.
 */
public class AccessDialect extends JdbcDialect {

	/** The URL prefixes stripped from a connect string. */
	private final static String[] ODBC_PREFIXES = { "jdbc:odbc:" };

	/**
	 * Instantiates a new access dialect.
	 * 
	 * @param model
	 *          the model
	 */
	public AccessDialect(ConnectionModel model) {
		super(model);
	}

	@Override
	public DialectInfo getDialectInfo() {
		// The info object is built lazily on first call and cached in the inherited field, so
		// later calls return the same instance.
		if (dialectInfo == null) {
			dialectInfo = new DialectInfo();
			dialectInfo.supportedStatements = new String[] {"CREATE", "DROP", "INSERT", "UPDATE", "DELETE", "MERGE", "BULKINSERT", "BULKUPDATE", "BULKDELETE"};
			dialectInfo.propertyNames = new String[] {
					"dbq"
			};

			// Marks the dialect as only partly supported, which pairs with the column alterations
			// and rows backup that applyColumnRestrictions switches off.
			dialectInfo.limitedSupport = true;
		}
		return dialectInfo;
	}

	@Override
	public CatalogInfo[] getCatalogs2() throws Exception {
		ensureOpen();

		log("Invoking getCatalogs()", 5);
		log("Single Catalog:CData", 5);
		// The catalog name is a constant; getCatalogFromResultSet returns the same value so
		// metadata rows agree with this list.
		return new CatalogInfo[] {new CatalogInfo("CData", null)};
	}

	@Override
	public SchemaInfo[] getSchemas2(String catalog) throws Exception {
		ensureOpen();

		log(StringUtil.format("Invoking getSchemas({0})", new String[] {catalog}), 5);

		// A null catalog or any casing of "CData" yields the single schema named by getProductName
		// ("Access"); any other catalog yields an empty array, not an error.
		if (catalog == null || StringUtil.equalsIgnoreCase(catalog, "CData")) {
			log(StringUtil.format("Single Schema. Catalog:{0}, Schema:{1}", new String[] {"CData", getProductName()}), 5);
			return new SchemaInfo[] {new SchemaInfo("CData", getProductName(), null)};
		}
		return new SchemaInfo[0];
	}

	@Override
	public ColumnPlan applyColumnRestrictions(RemoteTable rtable, SqlQuery tquery, ColumnFlags colFlags) throws Exception {
		// Disable the column alterations and the rows backup on a copy of the flags
		ColumnFlags flags = colFlags.copy();
		if (flags.has(32)) {
			// Clears bit 0x20 (32) from the task mask, so a mask of 0x31 becomes 0x11 and, after
			// the size check below, 0x01.
			flags.tasks &= ~0x20;
			report(2, DiagnosticCodes.DIALECT_RESTRICTION.create(getSourceName()), "The column type alteration is disabled.", new Object[0] );
		}
		if (flags.has(16)) {
			flags.tasks &= ~0x10;
			report(2, DiagnosticCodes.DIALECT_RESTRICTION.create(getSourceName()), "The column size alteration is disabled.", new Object[0] );
		}
		// Any non-zero trigger is reset to 0 so the base class never starts the rows backup.
		if (flags.backupTrigger != 0) {
			flags.backupTrigger = 0;
			report(2, DiagnosticCodes.DIALECT_RESTRICTION.create(getSourceName()), "The 'ROWS BACKUP MANAGER' is disabled, because it requires create table, drop table and rename table capabilities.", new Object[0] );
		}
		return super.applyColumnRestrictions(rtable, tquery, flags);
	}

	@Override
	public SqlQuery copyTableStructure(SqlQuery squery, SqlQuery tquery, boolean overwrite, ColumnFlags colFlags) throws Exception {
		// Make sure the right identifier is applied to the names.
		String targetName = normalizeIdentifier(tquery.getObjectName());
		SqlQuery tableQuery =SqlQuery.qualifiedBuilder(normalizeIdentifier(tquery.getAlias()), normalizeIdentifier(tquery.getSchema()), targetName).build();
		String ttable = getQualifiedName(tableQuery);
		String stable = getQualifiedName(squery);

		// Drop the existing target table when overwriting.
		if (overwrite && getTables(tableQuery.getAlias(), tableQuery.getSchema(), tableQuery.getObjectName(), null).length > 0) {
			try {
				String sql = StringUtil.format("DROP TABLE {0}", new String[] {
						ttable
				});
				final SqlStatement dropStatement = new SqlStatement(sql, null, StatementType.UNKNOWN);
				execute(new SqlRequest(dropStatement, 1), null, 0);
			} catch (Exception e) {
				log(StringUtil.format("Dropping '{0}' table is failed. {1}", new String[] {
						ttable, StringUtil.describe(e)
				}), 5);
			}
		}

		// Create the empty target table from the source structure.
		String sql = StringUtil.format("SELECT * INTO {0} FROM {1} WHERE 1=0;", new String[] {
				ttable, stable
		});

		final SqlStatement selInto = new SqlStatement(sql, null, StatementType.UNKNOWN);
		execute(new SqlRequest(selInto, 1), null, 0);
		return tableQuery;
	}

	@Override
	public void mergeTableData(SqlQuery squery, SqlQuery tquery, ColumnFlags colFlags) throws Exception {
		// Make sure the right identifier is applied to the names.
		String targetName = normalizeIdentifier(tquery.getObjectName());
		SqlQuery tableQuery =
				SqlQuery.qualifiedBuilder(normalizeIdentifier(tquery.getAlias()), normalizeIdentifier(tquery.getSchema()), targetName).build();
		String ttable = getQualifiedName(tableQuery);

		// Get the column names
		ColumnInfo[] cols = getColumns2(tableQuery.getAlias(), tableQuery.getSchema(),
				tableQuery.getObjectName(), null);

		// Find the key column positions
		List<String> columnNames = new ArrayList<String>();
		List<Integer> keyPos = new ArrayList<Integer>();
		int i = 0;
		// Records the zero-based position of every column KeyColumns.isKey accepts; for columns
		// [Id, Name] with Id as key, keyPos becomes [0].
		for (ColumnInfo col : cols) {
			columnNames.add(col.getName());
			if (KeyColumns.isKey(col, colFlags)) {
				keyPos.add(i);
			}
			i++;
		}
		int[] primaryCols = new int[keyPos.size()];
		for (i = 0; i < primaryCols.length; i++) {
			primaryCols[i] = keyPos.get(i);
		}

		// With one statement the merge runs as a single execute call; nothing here inserts rows
		// separately.
		String sql = buildUpdateStatement(ttable, getQualifiedName(squery), columnNames, primaryCols);

		final SqlStatement updateStatement = new SqlStatement(sql, null, StatementType.UNKNOWN);
		execute(new SqlRequest(updateStatement, 1), null, 0);
	}

	/**
	 * Generates an UPDATE Statement for the rows between the source and target tables
	 * 
	 * @param ttable - the target table
	 * @param stable - the source table
	 * @param cols - the column names
	 * @param primaryCols - the positions of the key columns
	 * @return the UPDATE statement
	 */
	private String buildUpdateStatement(String ttable, String stable, List<String> cols, int[] primaryCols) {
		// Each column is quoted with quoteName; key columns feed the join predicate and every
		// column, key or not, gets an assignment from the source.
		StringBuilder predicate = new StringBuilder();
		StringBuilder assignments = new StringBuilder();
		StringBuilder cnames = new StringBuilder();
		StringBuilder sqlCols = new StringBuilder();
		String col;
		for (int i = 0; i < cols.size(); i++) {
			col = cols.get(i);

			if (cnames.length() > 0) {
				cnames.append(",");
			}
			cnames.append(quoteName(col));

			// make sure that we're a primary key.
			boolean isPK = false;
			// Linear search of the key positions for this column index, so the work grows with
			// columns times key columns.
			for (int j = 0; j < primaryCols.length; j++) {
				if (primaryCols[j] == i) {
					isPK = true;
					break;
				}
			}
			if (isPK) {
				if (predicate.length() > 0) {
					predicate.append(" AND ");
				}
				predicate.append("A.").append(quoteName(col)).append("=B.").append(quoteName(col));
			}

			if (assignments.length() > 0) {
				assignments.append(",");
			}
			assignments.append("A.").append(quoteName(col)).append("=B.").append(quoteName(col));

			if (sqlCols.length() > 0) {
				sqlCols.append(",");
			}
			sqlCols.append("B.").append(quoteName(col));

		}
		// For target T, source S, columns [Id, Name] and key position [0], this yields "UPDATE T
		// AS A RIGHT JOIN S AS B ON (A.Id=B.Id) SET A.Id=B.Id,A.Name=B.Name", names shown
		// unquoted. In Access an UPDATE over a RIGHT JOIN also appends source rows with no target
		// match, so one statement both updates and inserts.
		String sql = "UPDATE " + ttable + " AS A RIGHT JOIN " + stable + " AS B ON (" + predicate.toString() + ")" + (assignments.length() > 0 ? " SET " + assignments.toString() : "");
		return sql;
	}

	@Override
	public ColumnInfo[] getColumns2(String catalog, String schema, String table, String likePattern) throws Exception {
		ensureOpen();

		log(StringUtil.format("Invoking getColumns({0}, {1}, {2})", new String[] {catalog, schema, table}), 2);

		// Catalog and schema are not passed to the driver, only to buildColumns, because the
		// database has no real catalogs or schemas.
		List<String> primaryCols = getIndexColumnNames(null, null, table);
		return buildColumns(new ResultTable(connection.getMetaData().getColumns(null, null, table, null)), primaryCols, catalog, schema, table);
	}

	@Override
	List<String> getIndexColumnNames(String catalog, String schema, String table) throws Exception {
		List<String> primaryCols = new ArrayList<String>();
		ResultSet rs = null;
		try {
			// Get a list of the indices
			rs = connection.getMetaData().getIndexInfo(null, null, table, true, true);
			while (rs.next()) {
				String col = rs.getString("COLUMN_NAME");
				if (col != null) {
					primaryCols.add(col);
				}
			}
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception e) {
			}
		}
		return primaryCols;
	}

	@Override
	protected TableInfo[] getTablesOrViews(String catalog, String schema, String table, boolean isTable) throws Exception {
		// Catalog and schema are ignored for the driver call; isTable picks the single table type
		// "TABLE" or "VIEW".
		return buildTables(new ResultTable(connection.getMetaData().getTables(null, null, table, new String[] {isTable ? "TABLE" : "VIEW"})), catalog, schema, isTable);
	}

	@Override
	public String getProductName() {
		return "Access";
	}

	@Override
	protected String buildConnectionUrl(HashMap<String, String> props) throws Exception {

		StringBuffer sb = new StringBuffer();

		// The map lookup is case-sensitive, so only the exact keys "Driver" and "DBQ" are read; a
		// missing or empty value throws before any URL is returned.
		String driver = props.get("Driver");
		if (StringUtil.isEmpty(driver))
			throw new ServiceException(
					"Access", "You must provide a driver to connect access.");

		// With Driver "X" and DBQ "db.accdb" the result is "jdbc:odbc:Driver=X;DBQ=db.accdb;",
		// values appended as given.
		sb.append("jdbc:odbc:").append("Driver=").append(driver).append(";");

		String dbq = props.get("DBQ");
		if (dbq == null || dbq.length() == 0)
			throw new ServiceException(
					"Access", "You must provide a DBQ to connect access.");

		sb.append("DBQ=").append(dbq).append(";");

		return sb.toString();
	}

	@Override
	protected DataConnection createConnection(String connectionUri, String name, HashMap<String, String> props) throws Exception {
		// Only the URI and the dialect's SQL syntax reach the connection; the name and props
		// arguments are not used here.
		return new OdbcConnection(connectionUri, getSqlSyntax());
	}

	@Override
	protected SqlHelper createSqlHelper() {
		return new SqlHelper(this, false, false);
	}

	@Override
	protected String getCatalogFromResultSet(ResultTable resultSet) throws Exception {
		// Every metadata row reports the fixed catalog "CData", matching getCatalogs2, whatever
		// the result set holds.
		return "CData";
	}

	@Override
	protected String getSchemaFromResultSet(ResultTable resultSet) throws Exception {
		return this.getProductName();
	}

	@Override
	protected String getIdentityQuery(String satellite, String table, String identityColumn, String hvalue) throws Exception {
		// Only placeholder {1} is used, so the identity column names the result and satellite is
		// ignored; @@Identity gives the last value Access generated on this connection.
		return StringUtil.format("SELECT @@Identity AS {1}", new String[] {
			satellite, identityColumn
		});
	}

	@Override
	protected int normalizeSqlType(int sqlType) {
		// Every SQL type is returned unchanged.
		switch (sqlType) {
		default:
			return sqlType;
		}
	}

	@Override
	public Object convertValue(Object value, int sqlType, int hints) throws Exception {

		if (value == null) {
			return null;
		}

		// Timestamps before 1753 are out of range.
		if (value instanceof Timestamp) {
			Calendar c = Calendar.getInstance();
			c.clear();
			c.setTimeInMillis(((Timestamp) value).getTime());
			if (c.get(Calendar.YEAR) < 1753) {
				// Bit 1 of hints turns an out-of-range date into null; for a year 1700 timestamp,
				// hints 1 returns null and hints 0 throws ConversionException.
				if ((hints & 1) > 0) {
					return null;
				}
				throw new ConversionException(Messages.format("Value [{0}] does not fall within the expected range,", value.toString()));
			}
		}

		// Values that pass the check, including every non-Timestamp value, go through the base
		// conversion.
		return super.convertValue(value, sqlType, hints);
	}

	/**
	 * Left empty, so the requested fetch size is never applied to the statement.
	 */
	@Override
	public void configureStatement(Statement stmt, int fetchSize) throws Exception {
	}

	@Override
	public SqlSyntax getSqlSyntax() {
		// A new syntax object is created on each call, with square brackets as the identifier
		// pattern and "?" as the parameter marker.
		return new SqlSyntax("[%s]", "?", false, true, false, false, false);
	}

	@Override
	protected DialectExtension getExtendedInfo() {
		// The cast fails with ClassCastException if the base class returns any other extension
		// type.
		return (AccessDialectExtension) super.getExtendedInfo();
	}

	@Override
	protected int mapJdbcType(int type) {

		// NUMERIC, BIT and REAL get their own mapping.
		if (Types.NUMERIC == type) {
			type = Types.DECIMAL;
		} else if (Types.BIT == type) {
			type = Types.BOOLEAN;
		} else if (Types.REAL == type) {
			type = Types.FLOAT;
		} else {
			type = super.mapJdbcType(type);
		}
		return type;
	}

	@Override
	protected Vector getColumnTypes() {
		// Builds a fresh list on each call; several JDBC types share one Access type name, for
		// example VARCHAR and CHAR both create VARCHAR or LONGTEXT, and DATE, TIME and TIMESTAMP
		// all create DATETIME.
		Vector v = new Vector();
		ColumnType ct;
		ct = new ColumnType();
		ct.typeName = "VARCHAR";
		ct.sqlType = Types.VARCHAR;
		ct.precision = 255;
		ct.createName = "VARCHAR";
		ct.createParams = null;
		ct.jdbcTypeName = "VARCHAR";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "LONGTEXT";
		ct.sqlType = Types.VARCHAR;
		ct.precision = Integer.MAX_VALUE;
		ct.createName = "LONGTEXT";
		ct.createParams = null;
		ct.jdbcTypeName = "VARCHAR";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "VARCHAR";
		ct.sqlType = Types.CHAR;
		ct.precision = 255;
		ct.createName = "VARCHAR";
		ct.createParams = null;
		ct.jdbcTypeName = "CHAR";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		// Unlike the other entries this one also sets secondarySqlType, tying the CHAR LONGTEXT
		// entry to VARCHAR as well.
		ct = new ColumnType();
		ct.typeName = "LONGTEXT";
		ct.secondarySqlType = Types.VARCHAR;
		ct.sqlType = Types.CHAR;
		ct.precision = Integer.MAX_VALUE;
		ct.createName = "LONGTEXT";
		ct.createParams = null;
		ct.jdbcTypeName = "CHAR";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "BIT";
		ct.sqlType = Types.BOOLEAN;
		ct.precision = 1;
		ct.createName = "BIT";
		ct.createParams = null;
		ct.jdbcTypeName = "BIT";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "LONGBINARY";
		ct.sqlType = Types.BINARY;
		ct.precision = Integer.MAX_VALUE;
		ct.createName = "LONGBINARY";
		ct.createParams = null;
		ct.jdbcTypeName = "BINARY";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "LONGBINARY";
		ct.sqlType = Types.VARBINARY;
		ct.precision = Integer.MAX_VALUE;
		ct.createName = "LONGBINARY";
		ct.createParams = null;
		ct.jdbcTypeName = "VARBINARY";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "LONG";
		ct.sqlType = Types.BIGINT;
		ct.precision = 19;
		ct.createName = "LONG";
		ct.createParams = null;
		ct.jdbcTypeName = "BIGINT";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		// INTEGER and BIGINT both create LONG with the same precision, so the list does not tell
		// them apart.
		ct = new ColumnType();
		ct.typeName = "LONG";
		ct.sqlType = Types.INTEGER;
		ct.precision = 19;
		ct.createName = "LONG";
		ct.createParams = null;
		ct.jdbcTypeName = "INTEGER";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "SHORT";
		ct.sqlType = Types.SMALLINT;
		ct.precision = 5;
		ct.createName = "SHORT";
		ct.createParams = null;
		ct.jdbcTypeName = "SMALLINT";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "SINGLE";
		ct.sqlType = Types.FLOAT;
		ct.precision = 24;
		ct.createName = "SINGLE";
		ct.createParams = null;
		ct.jdbcTypeName = "FLOAT";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "DOUBLE";
		ct.sqlType = Types.DOUBLE;
		ct.precision = 53;
		ct.createName = "DOUBLE";
		ct.createParams = null;
		ct.jdbcTypeName = "DOUBLE";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "CURRENCY";
		ct.sqlType = Types.DECIMAL;
		ct.precision = 53;
		ct.createName = "CURRENCY";
		ct.createParams = null;
		ct.jdbcTypeName = "DECIMAL";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "DATETIME";
		ct.sqlType = Types.DATE;
		ct.precision = 8;
		ct.createName = "DATETIME";
		ct.createParams = null;
		ct.jdbcTypeName = "DATE";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "DATETIME";
		ct.sqlType = Types.TIME;
		ct.precision = 8;
		ct.createName = "DATETIME";
		ct.createParams = null;
		ct.jdbcTypeName = "TIME";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);

		ct = new ColumnType();
		ct.typeName = "DATETIME";
		ct.sqlType = Types.TIMESTAMP;
		ct.precision = 8;
		ct.createName = "DATETIME";
		ct.createParams = null;
		ct.jdbcTypeName = "TIMESTAMP";
		ct.nullable = true;
		ct.searchable = true;
		ct.literalPrefix = null;
		ct.literalSuffix = null;
		v.add(ct);
		return v;
	}

	@Override
	protected Hashtable parseConnectionProperties(String connectString) throws Exception {
		// Removes the "jdbc:odbc:" prefix written by buildConnectionUrl before the remaining
		// key=value pairs are parsed.
		return ConnectionStrings.parse(stripPrefix(connectString, ODBC_PREFIXES));
	}

	/**
	 * Read TIMESTAMP type correctly.
	 *
	 * @param rs the rs
	 * @param columnIndex the column index
	 * @param columnType the column type
	 * @return the object
	 * @throws Exception the exception
	 */
	@Override
	protected Object readValue(ResultSet rs, int columnIndex, int columnType) throws Exception {
		switch (columnType) {
			// TIMESTAMP columns are read again through the type held in timestampReadType; every
			// other type uses the base reader.
			case Types.TIMESTAMP: {
				return readValue(rs, columnIndex, timestampReadType);
			}
		}
		return super.readValue(rs, columnIndex, columnType);
	}

	/**
	 * Checks whether the given driver name is one this dialect handles.
	 * 
	 * @param dsn the driver name
	 * @return true, if it names an sqlite or the JDBC-ODBC bridge driver
	 */
	public static boolean isOdbcDriver(String dsn) {
		// True only for a non-empty name containing "sqlite" or "sun.jdbc.odbc.JdbcOdbcDriver",
		// ignoring case; "Sun.JDBC.ODBC.JdbcOdbcDriver" matches, while null or an empty string
		// returns false.
		return !StringUtil.isEmpty(dsn) && (StringUtil.containsIgnoreCase(dsn, "sqlite") || StringUtil.containsIgnoreCase(dsn, "sun.jdbc.odbc.JdbcOdbcDriver"));
	}
}
