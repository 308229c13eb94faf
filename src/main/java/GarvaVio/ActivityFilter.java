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
	 * @throws ServiceException if the request cannot be built
	 */
	@Override
	protected void applyFilters() throws ServiceException {
		UrlBuilder buf;
		String actId;
		String actType;

		// resourceName must be set before hasSingleIdentifier runs, because that method reads it.
		resourceName = query.getTableName();
		buf = TargetSupport.buildUrl(resourceName, namespace);

		// The path form is used only when exactly one id-like and one type-like filter exist (id
		// alone for AUDIENCES). Example: type "Email", id "42" gives "/email/42": the type is
		// lowercased, and both parts are URL-encoded.
		if (hasSingleIdentifier() && (TargetSupport.isTableName(resourceName) || StringUtil.equalsIgnoreCase("activities", resourceName))) {

			// complete is cleared only for Activities, not for the names TargetSupport.isTableName
			// accepts.
			if (StringUtil.equalsIgnoreCase("Activities", resourceName)) {
				complete = false;
			}

			// The lookup keys must be lowercase, because addFilterParameter stores keys
			// lowercased.
			actType = TargetSupport.isTableName(resourceName) ? "activitytype" : "type";
			actId = TargetSupport.isTableName(resourceName) ? "activityid" : "id";

			buf.appendPath(StringUtil.format("/{0}/{1}", new String[] {StringUtil.encodeUrl(filters.get(actType).getValue().toLowerCase()), StringUtil.encodeUrl(filters.get(actId).getValue())}));
		} else if (StringUtil.equalsIgnoreCase("PROPERTIES", resourceName) && filters.get("id") != null && filters.get("id").getOperator() == Operator.EQUAL) {
			buf.appendPath(filters.get("id").getValue());
			complete = false;
		} else if (StringUtil.equalsIgnoreCase("AUDIENCES", resourceName) && filters.get("id") != null && filters.get("id").getOperator() == Operator.EQUAL) {
			buf.appendPath(filters.get("id").getValue());
			complete = false;
		} else {
			// All remaining filters become query parameters, using each value's raw text.
			Enumeration<String> enu = filters.keys();
			while (enu.hasMoreElements()) {
				String key = enu.nextElement();
				buf.addParameter(key, filters.get(key).getValue());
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
	 * @throws ServiceException if the metadata cannot be read
	 */
	public static ActivityFilter fromRequest(ConnectorSession session, QueryNode q) throws ServiceException {
		String resourceName = q.getTableName();
		TableMetadata md = session.getTableMetadata(session.getCatalog(), session.getSchema(), resourceName);
		ActivityFilter filter = new ActivityFilter(q, md);
		filter.setNamespace(TargetSupport.tenantOf(session));
		return filter;
	}

	/**
	 * Adds the filter parameter.
	 *
	 * @param operator the operator
	 * @param column the column
	 * @param value the value
	 * @param columnType the column type
	 * @return true, if successful
	 */
	@Override
	public boolean addFilterParameter(Operator operator, Operand column, Operand value, boolean columnType) throws ServiceException {
		String valueString = value.getText();
		// Keys are lowercased. A second condition on the same column replaces the first in
		// filters.
		String key = column.getColumn().getName().toLowerCase();
		String tableName = column.column.getTableName();

		// Process the activity id and type columns of the activity tables.
		if (TargetSupport.isTableName(tableName) && (StringUtil.equalsIgnoreCase(column.getText(), "activityId") || StringUtil.equalsIgnoreCase(column.getText(), "activityType")) && operator == Operator.EQUAL) {

			// Only equality on the activity id or type columns is taken here.
			filters.put(key, new FilterValue(column.getText(), valueString, operator, column.getColumn()));
			return true;
		} else if (StringUtil.equalsIgnoreCase("AUDIENCES", tableName) && StringUtil.equalsIgnoreCase(column.getText(), "Id") && operator == Operator.EQUAL) {

			filters.put(key, new FilterValue(column.getText(), valueString, operator, column.getColumn()));
			return true;
		}

		// Process column /activities
		else if (StringUtil.equalsIgnoreCase("activities", column.getColumn().getTableName()) && (StringUtil.equalsIgnoreCase("id", key) || StringUtil.equalsIgnoreCase("type", key)) && operator == Operator.EQUAL) {

			filters.put(key, new FilterValue(column.getText(), valueString, operator, column.getColumn()));
			return true;
		}

		// Process any column that has option Filterable.
		else if (StringUtil.toBoolean(column.getColumn().getOption("Other:Filterable"), false) && (operator == Operator.EQUAL || operator == Operator.IN)) {

			// A missing Filterable option counts as false. Only EQUAL and IN are accepted.
			filters.put(key, new FilterValue(column.getText(), valueString, operator, column.getColumn()));
			return true;
		}

		// false means this filter did not take the condition.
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

		// Each flag toggles, so a second id-like key (for example both "id" and "activityid")
		// makes the result false at once. The same holds for type-like keys.
		boolean hasId = false;
		boolean hasType = false;
		Enumeration<String> enu = filters.keys();
		while (enu.hasMoreElements()) {
			String key = enu.nextElement();

			if (StringUtil.equalsIgnoreCase("id", key) || StringUtil.equalsIgnoreCase("activityId", key)) {
				hasId = !hasId;
				if (!hasId)
					return false;
			}

			if (StringUtil.equalsIgnoreCase("type", key) || StringUtil.equalsIgnoreCase("activityType", key)) {
				hasType = !hasType;
				if (!hasType)
					return false;
			}
		}

		// AUDIENCES needs only an id. Every other table needs both an id and a type.
		if (StringUtil.equalsIgnoreCase(resourceName, "AUDIENCES"))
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
