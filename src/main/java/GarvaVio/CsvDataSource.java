/*
 * Adapts a CsvDataAccess to the DataAccessBase contract. The constructor configures the delegate
 * from a properties table, and most metadata, statement, execution and transaction methods forward
 * to it unchanged. Key and special-column building, the metadata helper, value conversion and
 * getNothing return null. Row sources come from a lazily created DefaultQueryOperator, and create,
 * drop, alter and insert statements are declared unsupported.
 */
package GarvaVio;

import java.util.HashMap;
import java.util.Hashtable;

public class CsvDataSource extends DataAccessBase {

    /**
     * Assigned only in the constructor; every forwarding method relies on it.
     */
    private CsvDataAccess delegate;
    /**
     * Created on the first createRowSource call and reused afterwards.
     */
    private QueryOperator queryOperator;
    public CsvDataSource(ConnectionInfo connection, Hashtable properties) {
        super(connection);
        // The delegate is created with a null argument and gets its settings from a PropertyStore
        // over the same table. The file path is set only when csv_filePath is present; otherwise
        // it is left unset here.
        CsvDataAccess dataSource = new CsvDataAccess(null);
        PropertyStore store = new PropertyStore(properties, null);
        dataSource.setPropertyStore(store);
        if (properties.containsKey("csv_filePath")) {
            dataSource.setFilePath((String)properties.get("csv_filePath"));
        }
        this.delegate = dataSource;
    }

    /**
     * True only for a non-empty URL that StringUtil.isSame matches to CSVRealDbDataAccess.
     */
    public static boolean isCsvSource(String connectionUrl) {
        return !StringUtil.isEmpty(connectionUrl) && StringUtil.isSame(connectionUrl, "CSVRealDbDataAccess");
    }
    
    @Override
    public String getProductName() {
        return "CSV";
    }

    /**
     * Metadata queries from here on pass their arguments to the delegate unchanged, except
     * getColumns.
     */
    @Override
    public DatabaseInfo getDatabaseInfo() throws Exception {
        return this.delegate.getDatabaseInfo();
    }

    @Override
    public boolean isConnected() throws Exception {
        return this.delegate.isConnected();
    }

    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
        return this.delegate.getCatalogs();
    }

    @Override
    public SchemaInfo[] getSchemas(String pattern) throws Exception {
        return this.delegate.getSchemas(pattern);
    }

    @Override
    public TableInfo[] getTables(String pattern, String schema, String table, String[] columns) throws Exception {
        return this.delegate.getTables(pattern,schema, table, columns);
    }

    /**
     * No key info string is built; callers get null.
     */
    @Override
    protected String buildKeyInfo(HashMap<String, String> keyInfoMap) throws Exception {
        return null;
    }

    /**
     * No special column set is built for any table; callers receive null.
     */
    @Override
    protected SpecialColumnSet buildSpecialColumns(String schema, String table, HashMap<String, String> specialColumnMap) throws Exception {
        return null;
    }

    /**
     * The catalog argument is not forwarded; the delegate always receives null in its place.
     */
    @Override
    public ColumnInfo[] getColumns(String schema, String table, String columnPattern, String catalog) throws Exception {
        return this.delegate.getColumns(schema, table, columnPattern, null);
    }

    @Override
    public SpecialColumnInfo[] getSpecialColumns(String schema, String table, String specialColumnPattern, int scope) throws Exception {
        return this.delegate.getSpecialColumns(schema, table, specialColumnPattern, scope);
    }

    @Override
    public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
        return this.delegate.getPrimaryKeys(catalog, schema, table);
    }

    @Override
    public IndexInfo[] getIndexes(String catalog, String schema, String table) throws Exception {
        return this.delegate.getIndexes(catalog, schema, table);
    }

    @Override
    public RoutineInfo[] getProcedures(String pcatalog, String pschema, String ptable) throws Exception {
        return this.delegate.getProcedures(pcatalog, pschema, ptable);
    }

    @Override
    public RoutineParameterInfo[] getProcedureColumns(String pcatalog, String pschema, String ptable) throws Exception {
        return this.delegate.getProcedureColumns(pcatalog, pschema, ptable);
    }

    @Override
    public RoutineInfo[] getFunctions(String catalog, String schema, String procedureNamePattern) throws Exception {
        return this.delegate.getFunctions(catalog, schema, procedureNamePattern);
    }

    @Override
    public RoutineParameterInfo[] getFunctionColumns(String catalog, String schema, String procedureNamePattern) throws Exception {
        return this.delegate.getFunctionColumns(catalog, schema, procedureNamePattern);
    }

    @Override
    public StatementHandle prepareStatement(ParsedStatement parseTree) throws Exception {
        // Preparing, describing, executing and closing statements all go through the same
        // delegate, so the handles it returns are handed back to it.
        return this.delegate.prepareStatement(parseTree);
    }

    @Override
    public ResultMetadata getResultMetadata(StatementHandle statement) throws Exception {
        return this.delegate.getResultMetadata(statement);
    }

    /**
     * Execution is delegated as it is, and any exception from the delegate propagates to the
     * caller.
     */
    @Override
    public ResultCursor execute(StatementHandle statement, QueryPlan queryPlan, int contextID) throws Exception {
        return this.delegate.execute(statement, queryPlan, contextID);
    }

    @Override
    public void disconnect() throws Exception {
        this.delegate.disconnect();
    }

    /**
     * No metadata helper is provided.
     */
    @Override
    protected MetadataHelper getMetadataHelper() {
        return null;
    }

    /**
     * Every value converts to null regardless of type and scale.
     */
    @Override
    public Object convertValue(Object value, int type, int scale) throws Exception {
        return null;
    }

    /**
     * The methods from open through setStartTime forward directly to the delegate and keep no
     * state of their own.
     */
    @Override
    public void open() throws Exception {
        this.delegate.open();
    }

    @Override
    public void commit() throws Exception {
        this.delegate.commit();
    }

    @Override
    public void rollback() throws Exception {
        this.delegate.rollback();
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws Exception {
        this.delegate.setAutoCommit(autoCommit);
    }

    @Override
    public void beginTransaction() throws Exception {
        this.delegate.beginTransaction();
    }

    @Override
    public void endTransaction() throws Exception {
        this.delegate.endTransaction();
    }

    @Override
    public void cancel() throws Exception {
        this.delegate.cancel();
    }

    @Override
    public void setStartTime (int startTime) throws Exception {
        this.delegate.setStartTime(startTime);
    }

    @Override
    public void closeStatement(StatementHandle statement) throws Exception {
       this.delegate.closeStatement(statement);
    }

    @Override
    public RowSource createRowSource(ResultCursor cursor, SqlQuery plan, ExecutionState context) throws Exception {
        // The operator is given this source and is created once per instance, on first use.
        if (this.queryOperator == null) {
            this.queryOperator = new DefaultQueryOperator(this);
        }
        return this.queryOperator.createRowSource(cursor, plan, context);
    }

    @Override
    public StatementSupport getUnsupportedStatements()
    {
        // A fresh StatementSupport is built on each call, marking five statement kinds as
        // unsupported.
        StatementSupport statements = new StatementSupport();
        statements.unsupported = new String[]{ "CREATE",
        "DROP",
                        "ALTER",
                                          "INSERT",
                                                         "BULKINSERT"
                                    };
                                    return statements;
    }

    @Override
    public Hashtable getNothing() {
        return null;
    }
}
