package GarvaVio;

/**
 * A table of a FROM clause: the table it names, the sources its rows come from, and the
 * columns it is joined on.
 */
public class QueryTable implements QueryNode {

	/** The context the tables of the query share. */
	protected QueryContext context;

	/** The name of the table. */
	protected SqlQuery name;

	/** The tables its rows come from. */
	protected NodeList<TableSource> sources = new NodeList<TableSource>();

	/** The columns of this table that the join matches. */
	protected NodeList<ColumnRef> leftColumns = new NodeList<ColumnRef>();

	/** The columns of the joined table that they match, one for each left column. */
	protected NodeList<ColumnRef> rightColumns = new NodeList<ColumnRef>();

	/** The column mappings. */
	protected NodeList<ColumnMapping> columnMappings = new NodeList<ColumnMapping>();

	/**
	 * Instantiates a table with no source yet.
	 *
	 * @param context the query context
	 */
	public QueryTable(QueryContext context) {
		this.context = context;
	}

	/**
	 * Instantiates the table of the given name and columns.
	 *
	 * @param name the table name
	 * @param schema the columns of the table
	 * @param context the query context
	 */
	public QueryTable(SqlQuery name, TableSchema schema, QueryContext context) {
		this(context);
		this.name = name;
		sources.add(new TableSource(name, schema));
	}

	public NodeList<TableSource> getSources() {
		return sources;
	}

	/** Gets the name of the table the rows are read from. */
	@Override
	public String getTableName() {
		return getLeftName() == null ? null : getLeftName().getTableName();
	}

	/** Gets the WHERE clause of the table's query. */
	@Override
	public WhereClause getWhereClause() {
		return getLeftName() == null ? null : getLeftName().getWhereClause();
	}

	/**
	 * Visits the name of the table.
	 *
	 * @param visitor the visitor
	 * @throws Exception the exception
	 */
	public void visit(QueryVisitor visitor) throws Exception {
		if (name != null) {
			name.accept(visitor);
		}
	}

	/**
	 * Finds the source that has a column.
	 *
	 * @param name the column name
	 * @return the name of the source table, or null when no source has the column
	 */
	public SqlQuery findColumn(String name) {
		for (TableSource source : sources) {
			if (source.getSchema() != null && source.getSchema().hasColumn(name)) {
				return source.getName();
			}
		}
		return null;
	}

	/** Gets the conditions of the join: each left column equals its right column. */
	public NodeList<JoinCondition> getJoinConditions() {
		NodeList<JoinCondition> conditions = new NodeList<JoinCondition>();
		for (int i = 0; i < leftColumns.size() && i < rightColumns.size(); i++) {
			conditions.add(new JoinCondition(leftColumns.get(i), rightColumns.get(i)));
		}
		return conditions;
	}

	public NodeList<ColumnRef> getLeftColumns() {
		return leftColumns;
	}

	public void setLeftColumns(NodeList<ColumnRef> leftColumns) {
		this.leftColumns = leftColumns;
	}

	public void setRightColumns(NodeList<ColumnRef> rightColumns) {
		this.rightColumns = rightColumns;
	}

	/** Gets the name of the table on the left of a join: this table's own. */
	public SqlQuery getLeftName() {
		return name;
	}

	public void setColumnMappings(NodeList<ColumnMapping> columnMappings) {
		this.columnMappings = columnMappings;
	}

	public NodeList<ColumnMapping> getColumnMappings() {
		return columnMappings;
	}

	@Override
	public Object clone() {
		QueryTable table = new QueryTable(null);
		table.copyFrom(this);
		return table;
	}

	/**
	 * Copy the state from given model to this object.
	 *
	 * @param from the table to copy
	 */
	@SuppressWarnings("unchecked")
	protected void copyFrom(QueryNode from) {
		QueryTable table = (QueryTable) from;
		context = table.context;
		name = (table.name == null ? null : (SqlQuery) table.name.clone());
		sources = (NodeList<TableSource>) table.sources.clone();
		leftColumns = (NodeList<ColumnRef>) table.leftColumns.clone();
		rightColumns = (NodeList<ColumnRef>) table.rightColumns.clone();
		columnMappings = (table.columnMappings == null ? null : (NodeList<ColumnMapping>) table.columnMappings.clone());
	}
}
