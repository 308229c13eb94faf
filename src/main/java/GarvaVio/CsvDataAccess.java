package GarvaVio;

import java.io.File;
import java.sql.DatabaseMetaData;
import java.util.HashMap;

/**
 * The product's own CSV data access: the CSV files of a folder are the tables of a database read
 * through the csvjdbc driver, each file's header naming its columns. The files are read as they
 * are: they have no keys, indexes or routines, and no transactions to commit or roll back.
 */
public class CsvDataAccess extends JdbcDialect {
	/**
	 * Must be set before open(). Copying a null store into a HashMap throws.
	 */
	private PropertyStore propertyStore;
	private String filePath;

	public CsvDataAccess(ConnectionModel model) {
		super(model);
	}

	/** Sets the properties, handed to the driver too. */
	public void setPropertyStore(PropertyStore propertyStore) {
		this.propertyStore = propertyStore;
	}

	/** Sets the folder of the CSV files, or one of them. */
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public String getProductName() {
		return "CSV";
	}

	/** Opens the folder with the driver; a folder that does not exist fails. */
	@Override
	public void open() throws Exception {
		// Unlike the base open(), the model's connect string is not read. Only the property store
		// reaches the driver.
		HashMap<String, String> props = new HashMap<String, String>(propertyStore);
		connection = createConnection(buildConnectionUrl(props), getProductName(), props);
	}

	@Override
	protected String buildConnectionUrl(HashMap<String, String> props) {
		File path = new File(filePath);
		// The driver's URL names a folder, so a file path is replaced by its parent. For example,
		// /data/sales.csv gives jdbc:relique:csv:/data. A folder path is used as given, and a null
		// path throws.
		return "jdbc:relique:csv:" + (path.isFile() ? path.getAbsoluteFile().getParent() : filePath);
	}

	public DatabaseInfo getDatabaseInfo() throws Exception {
		ensureOpen();
		DatabaseMetaData metaData = connection.getMetaData();
		return new DatabaseInfo(metaData.getDatabaseProductName(), metaData.getDatabaseProductVersion());
	}

	/**
	 * The catalogs come from the driver's metadata, unlike the schemas and keys below.
	 */
	public CatalogInfo[] getCatalogs() throws Exception {
		return getCatalogs2();
	}

	public SchemaInfo[] getSchemas(String catalog) {
		return new SchemaInfo[0];
	}

	/** Gets the columns of a file, as its header names them. */
	public ColumnInfo[] getColumns(String schema, String table, String columnPattern, String catalog) throws Exception {
		return getColumns2(catalog, schema, table, columnPattern);
	}

	public SpecialColumnInfo[] getSpecialColumns(String schema, String table, String columnPattern, int scope) {
		return new SpecialColumnInfo[0];
	}

	public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) {
		return new PrimaryKeyInfo[0];
	}

	public IndexInfo[] getIndexes(String catalog, String schema, String table) {
		return new IndexInfo[0];
	}

	public RoutineInfo[] getProcedures(String catalog, String schema, String pattern) {
		return new RoutineInfo[0];
	}

	public RoutineParameterInfo[] getProcedureColumns(String catalog, String schema, String pattern) {
		return new RoutineParameterInfo[0];
	}

	public RoutineInfo[] getFunctions(String catalog, String schema, String pattern) {
		return new RoutineInfo[0];
	}

	public RoutineParameterInfo[] getFunctionColumns(String catalog, String schema, String pattern) {
		return new RoutineParameterInfo[0];
	}

	/** Prepares a query on the files. */
	public StatementHandle prepareStatement(ParsedStatement statement) {
		// A fetch size of 0 leaves the size to the driver.
		return new StatementHandle(new SqlRequest(new SqlStatement(statement.getSql(), null, StatementType.UNKNOWN), 0));
	}

	/** Gets the columns of a statement's rows, or null before it runs. */
	public ResultMetadata getResultMetadata(StatementHandle statement) throws Exception {
		// The cursor is set only by execute, so before a run there is nothing to describe.
		return statement.getCursor() == null ? null : new ResultMetadata(statement.getCursor().getMetaData());
	}

	public ResultCursor execute(StatementHandle statement, QueryPlan plan, int contextId) throws Exception {
		// The cursor is kept on the handle so that getResultMetadata and closeStatement can find
		// it. A statement that returns no rows stores null.
		statement.setCursor(execute(statement.getRequest(), plan, contextId));
		return statement.getCursor();
	}

	public void closeStatement(StatementHandle statement) throws Exception {
		// Nothing to close before a run, or when the statement returned no rows.
		if (statement.getCursor() != null) {
			statement.getCursor().close();
		}
	}

	public void commit() {
	}

	public void rollback() {
	}

	public void setAutoCommit(boolean autoCommit) {
	}

	public void beginTransaction() {
	}

	public void endTransaction() {
	}

	/** Does nothing: a read of the files runs to its end. */
	public void cancel() {
	}

	/** Does nothing: a read of the files has no time limit. */
	public void setStartTime(int startTime) {
	}
}
