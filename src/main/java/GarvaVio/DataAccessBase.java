/*
 * Declares what a concrete data source must provide: metadata lookups for catalogs, schemas,
 * tables, columns, keys, indexes, procedures and functions, plus preparing and running statements,
 * transaction control, value conversion and turning cursors into query rows. The only state held
 * here is the connection passed to the constructor, and every other member is abstract. Nearly all
 * methods declare Exception, so callers must be ready for whatever a subclass throws.
 */
package GarvaVio;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * A data source of the driver: its metadata, the statements it prepares and runs, and the rows
 * they give.
 */
public abstract class DataAccessBase {

	/** The connection the source serves. */
	protected final ConnectionInfo connection;

	public DataAccessBase(ConnectionInfo connection) {
		this.connection = connection;
	}

	public abstract String getProductName();

	public abstract DatabaseInfo getDatabaseInfo() throws Exception;

	public abstract boolean isConnected() throws Exception;

	public abstract CatalogInfo[] getCatalogs() throws Exception;

	public abstract SchemaInfo[] getSchemas(String pattern) throws Exception;

	public abstract TableInfo[] getTables(String pattern, String schema, String table, String[] types) throws Exception;

	/**
	 * These builders are protected, so they are meant for subclasses and the package; each takes a
	 * string-to-string map and yields key info text or a special column set.
	 */
	protected abstract String buildKeyInfo(HashMap<String, String> keyInfoMap) throws Exception;

	protected abstract SpecialColumnSet buildSpecialColumns(String schema, String table, HashMap<String, String> specialColumnMap) throws Exception;

	public abstract ColumnInfo[] getColumns(String schema, String table, String columnPattern, String catalog) throws Exception;

	public abstract SpecialColumnInfo[] getSpecialColumns(String schema, String table, String columnPattern, int scope) throws Exception;

	public abstract PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

	public abstract IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception;

	public abstract RoutineInfo[] getProcedures(String catalog, String schema, String pattern) throws Exception;

	public abstract RoutineParameterInfo[] getProcedureColumns(String catalog, String schema, String pattern) throws Exception;

	public abstract RoutineInfo[] getFunctions(String catalog, String schema, String pattern) throws Exception;

	public abstract RoutineParameterInfo[] getFunctionColumns(String catalog, String schema, String pattern) throws Exception;

	/**
	 * Within this class a StatementHandle comes only from prepareStatement, and getResultMetadata,
	 * execute and closeStatement take one, so a statement is prepared before it is described, run
	 * or closed.
	 */
	public abstract StatementHandle prepareStatement(ParsedStatement statement) throws Exception;

	public abstract ResultMetadata getResultMetadata(StatementHandle statement) throws Exception;

	/**
	 * The ResultCursor returned here is what createRowSource takes, along with the query and
	 * execution state, to produce the query's rows.
	 */
	public abstract ResultCursor execute(StatementHandle statement, QueryPlan plan, int contextId) throws Exception;

	public abstract void disconnect() throws Exception;

	protected abstract MetadataHelper getMetadataHelper();

	public abstract Object convertValue(Object value, int type, int scale) throws Exception;

	public abstract void open() throws Exception;

	/**
	 * Transaction control is spread over commit, rollback, setAutoCommit, beginTransaction and
	 * endTransaction; this class imposes no order among them.
	 */
	public abstract void commit() throws Exception;

	public abstract void rollback() throws Exception;

	public abstract void setAutoCommit(boolean autoCommit) throws Exception;

	public abstract void beginTransaction() throws Exception;

	public abstract void endTransaction() throws Exception;

	public abstract void cancel() throws Exception;

	public abstract void setStartTime(int startTime) throws Exception;

	public abstract void closeStatement(StatementHandle statement) throws Exception;

	/** Turns the rows a statement gave into the rows of the query. */
	public abstract RowSource createRowSource(ResultCursor cursor, SqlQuery query, ExecutionState state) throws Exception;

	public abstract StatementSupport getUnsupportedStatements();

	public abstract Hashtable getNothing();
}
