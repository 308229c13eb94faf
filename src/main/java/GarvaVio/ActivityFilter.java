package GarvaVio;

import java.util.Enumeration;

/** The Class ActivityFilter. */
public class ActivityFilter extends RequestFilter {

	/** The resource name. */
	private String resourceName;

	/** The namespace. */
	private String namespace;

	/** The complete. */
	private boolean complete = true;

	/**
	 * Instantiates a new activity filter.
	 *
	 * @param parent the parent
	 * @param metaData the meta data
	 */
	public ActivityFilter(QueryNode parent, TableMetadata metaData) {
		super(parent, metaData);
	}

	/**
	 * Apply filters.
	 *
	 * @throws ConnectorException if the request cannot be built
	 */
	@Override
	protected void applyFilters() throws ConnectorException {
		UrlBuilder buf;
		String actId;
		String actType;

		resourceName = query.getTableName();
		buf = TargetResources.buildUrl(resourceName, namespace);

		if (hasSingleIdentifier() && (TargetResources.isTableName(resourceName) || TextUtil.equalsIgnoreCase("activities", resourceName))) {

			if (TextUtil.equalsIgnoreCase("Activities", resourceName)) {
				complete = false;
			}

			actType = TargetResources.isTableName(resourceName) ? "activitytype" : "type";
			actId = TargetResources.isTableName(resourceName) ? "activityid" : "id";

			buf.appendPath(TextUtil.format("/{0}/{1}", new String[] {TextUtil.encodeUrl(((FilterValue) filters.get(actType)).getValue().toLowerCase()), TextUtil.encodeUrl(((FilterValue) filters.get(actId)).getValue())}));
		} else if (TextUtil.equalsIgnoreCase("PROPERTIES", resourceName) && filters.get("id") != null && ((FilterValue) filters.get("id")).getOperator() == Operator.EQUAL) {
			buf.appendPath(((FilterValue) filters.get("id")).getValue());
			complete = false;
		} else if (TextUtil.equalsIgnoreCase("AUDIENCES", resourceName) && filters.get("id") != null && ((FilterValue) filters.get("id")).getOperator() == Operator.EQUAL) {
			buf.appendPath(((FilterValue) filters.get("id")).getValue());
			complete = false;
		} else {
			Enumeration<String> enu = filters.keys();
			while (enu.hasMoreElements()) {
				String key = enu.nextElement();
				buf.addParameter(key, ((FilterValue) filters.get(key)).getValue());
			}
		}

		requestUrl = buf.build(true);
	}

	/**
	 * Creates new filter from provided condition tokens.
	 *
	 * @param session the session
	 * @param q the query
	 * @return the activity filter
	 * @throws ConnectorException if the metadata cannot be read
	 */
	public static ActivityFilter fromRequest(ConnectorSession session, QueryNode q) throws ConnectorException {
		String resourceName = q.getTableName();
		TableMetadata md = session.getTableMetadata(session.getCatalog(), session.getSchema(), resourceName);
		ActivityFilter filter = new ActivityFilter(q, md);
		filter.setNamespace(TargetResources.tenantOf(session));
		return filter;
	}

	/**
	 * Adds the filter parameter.
	 *
	 * @param token the token
	 * @param columnName the column name
	 * @param value the value
	 * @param columnType the column type
	 * @return true, if successful
	 */
	@Override
	public boolean addFilterParameter(Operator token, Operand columnName, Operand value, boolean columnType) throws ConnectorException {
		String valueString = value.getText();
		String key = columnName.getColumn().getName().toLowerCase();
		String tableName = columnName.column.getTableName();

		// Process the activity id and type columns of the activity tables.
		if (TargetResources.isTableName(tableName) && (TextUtil.equalsIgnoreCase(columnName.getText(), "activityId") || TextUtil.equalsIgnoreCase(columnName.getText(), "activityType"))) {

			filters.put(key, new FilterValue(columnName.getText(), valueString, token, columnName.getColumn()));
			return true;
		} else if (TextUtil.equalsIgnoreCase("AUDIENCES", tableName) && TextUtil.equalsIgnoreCase(columnName.getText(), "Id")) {

			filters.put(key, new FilterValue(columnName.getText(), valueString, token, columnName.getColumn()));
			return true;
		}

		// Process column /activities
		else if (TextUtil.equalsIgnoreCase("activities", columnName.getColumn().getTableName()) && (TextUtil.equalsIgnoreCase("id", key) || TextUtil.equalsIgnoreCase("type", key)) && token == Operator.EQUAL) {

			filters.put(key, new FilterValue(columnName.getText(), valueString, token, columnName.getColumn()));
			return true;
		}

		// Process any column that has option Filterable.
		else if (TextUtil.toBoolean(columnName.getColumn().getOption("Other:Filterable"), false) && (token == Operator.EQUAL || token == Operator.IN)) {

			filters.put(key, new FilterValue(columnName.getText(), valueString, token, columnName.getColumn()));
			return true;
		}

		return false;
	}

	/**
	 * Sets the namespace.
	 *
	 * @param namespace the new namespace
	 * @return this filter
	 */
	public ActivityFilter setNamespace(String namespace) {
		this.namespace = namespace;
		return this;
	}

	/**
	 * Checks for single identifier.
	 *
	 * @return true, if successful
	 */
	private boolean hasSingleIdentifier() {

		boolean hasId = false;
		boolean hasType = false;
		Enumeration<String> enu = filters.keys();
		while (enu.hasMoreElements()) {
			String key = enu.nextElement();

			if (TextUtil.equalsIgnoreCase("id", key) || TextUtil.equalsIgnoreCase("activityId", key)) {
				hasId = !hasId ? true : false;
				if (!hasId)
					return false;
			}

			if (TextUtil.equalsIgnoreCase("type", key) || TextUtil.equalsIgnoreCase("activityType", key)) {
				hasType = !hasType ? true : false;
				if (!hasType)
					return false;
			}
		}

		if (TextUtil.equalsIgnoreCase(resourceName, "AUDIENCES"))
			return (hasId);
		else
			return (hasId && hasType);
	}

	/**
	 * Gets the resource name.
	 *
	 * @return the resource name
	 */
	public String getResourceName() {
		return resourceName;
	}

	/**
	 * Checks if is complete.
	 *
	 * @return true, if is complete
	 */
	public boolean isComplete() {
		return complete;
	}

}
