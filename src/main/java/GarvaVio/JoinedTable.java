package GarvaVio;

/**
 * The Class JoinedTable.
 */
public class JoinedTable extends QueryTable {

	/** The column mappings. */
	private NodeList<ColumnMapping> columnMappings = new NodeList<ColumnMapping>();

	/** The schema. */
	private TableSchema schema;

	/** The left table. */
	private QueryTable leftTable;

	/** The right table. */
	private QueryTable rightTable;

	/**
	 * Sets the schema.
	 *
	 * @param schema the schema to set
	 */
	public void setSchema(TableSchema schema) {
		this.schema = schema;
	}

	/**
	 * Returns the schema.
	 *
	 * @return the schema
	 */
	public TableSchema getSchema() {
		return schema;
	}

	/**
	 * Sets the right table.
	 *
	 * @param rightTable the new right table
	 */
	public void setRightTable(QueryTable rightTable) {
		// Sources are only appended. A later call with another right table does not remove the
		// previous table's sources.
		this.rightTable = rightTable;
		if (this.rightTable != null && this.rightTable.getSources() != null) {
			for (TableSource t : this.rightTable.getSources()) {
				sources.add(t);
			}
		}
	}

	/**
	 * Returns the left {@link QueryTable}.
	 *
	 * @return the left table
	 */
	public QueryTable getLeftTable() {
		return leftTable;
	}

	/**
	 * Returns the right {@link QueryTable}.
	 *
	 * @return the right table
	 */
	public QueryTable getRightTable() {
		return rightTable;
	}

	/**
	 * Instantiates a new joined table.
	 *
	 * @param leftSource the left source
	 * @param common the query context
	 */
	public JoinedTable(QueryTable leftSource, QueryContext common) {
		// The left table's sources are added first, so they come before the right table's.
		super(common);
		this.leftTable = leftSource;
		if (this.leftTable != null && this.leftTable.getSources() != null) {
			for (TableSource t : this.leftTable.getSources()) {
				sources.add(t);
			}
		}
	}

	/**
	 * Visit.
	 *
	 * @param visitor the visitor
	 * @throws Exception the exception
	 */
	@Override
	public void visit(QueryVisitor visitor) throws Exception {
		if (leftTable != null) {
			leftTable.visit(visitor);
		}
		if (rightTable != null) {
			rightTable.visit(visitor);
		}
	}

	/**
	 * Find column.
	 *
	 * @param name the name
	 * @return the column
	 */
	@Override
	public SqlQuery findColumn(String name) {
		// Column lookup, join conditions, left columns and right columns all delegate to the left
		// table. These throw if leftTable is null.
		return leftTable.findColumn(name);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see QueryTable#getJoinConditions()
	 */
	@Override
	public NodeList<JoinCondition> getJoinConditions() {
		return getLeftTable().getJoinConditions();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see QueryTable#getLeftColumns()
	 */
	@Override
	public NodeList<ColumnRef> getLeftColumns() {
		return leftTable.getLeftColumns();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see QueryTable#getLeftName()
	 */
	@Override
	public SqlQuery getLeftName() {
		return leftTable.getLeftName();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see QueryTable#setRightColumns(NodeList)
	 */
	@Override
	public void setRightColumns(NodeList<ColumnRef> rightColumns) {
		getLeftTable().setRightColumns(rightColumns);
	}

	/**
	 * Sets the column mappings.
	 *
	 * @param columnMappings the columnMappings to set
	 */
	@Override
	public void setColumnMappings(NodeList<ColumnMapping> columnMappings) {
		this.columnMappings = columnMappings;
	}

	/**
	 * Gets the column mappings.
	 *
	 * @return the columnMappings
	 */
	@Override
	public NodeList<ColumnMapping> getColumnMappings() {
		// A fresh empty list is returned and not stored, so adding to it does not change this
		// table.
		if (columnMappings == null) {
			return new NodeList<ColumnMapping>();
		}
		return columnMappings;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		// Built with null parts, so the constructor adds no sources. copyFrom supplies all the
		// state.
		JoinedTable m = new JoinedTable(null, null);
		m.copyFrom(this);
		return m;
	}

	/**
	 * Copy the state from given model to this object.
	 *
	 * @param from the from
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void copyFrom(QueryNode from) {
		super.copyFrom(from);
		JoinedTable m = (JoinedTable) from;
		// The mappings and both sides are cloned, but the schema object is shared with the
		// original.
		columnMappings = (m.columnMappings == null ? null : (NodeList<ColumnMapping>) m.columnMappings.clone());
		schema = m.schema;
		leftTable = (m.leftTable == null ? null : (QueryTable) m.leftTable.clone());
		rightTable = (m.rightTable == null ? null : (QueryTable) m.rightTable.clone());
	}
}
