package GarvaVio;

import java.util.Hashtable;
import java.util.Map;

/**
 * Turns the WHERE condition of a query into the URL of a request: each comparison of a column
 * with a value or a column is offered to {@link #addFilterParameter}, which keeps the filters the
 * service can apply, then {@link #applyFilters()} builds the URL from them.
 */
public abstract class RequestFilter implements QueryTransformer {

	/** The query. */
	protected QueryNode query;

	/** The metadata of the query's table. */
	protected TableMetadata metaData;

	/** The filters, by lower-case name. */
	protected Hashtable<String, FilterValue> filters = new Hashtable<String, FilterValue>();

	/** The settings the filter is configured with. */
	protected Hashtable<String, String> settings = new Hashtable<String, String>();

	/** The URL of the request. */
	protected String requestUrl;

	public RequestFilter(QueryNode query, TableMetadata metaData) {
		this.query = query;
		this.metaData = metaData;
	}

	/** Builds the request URL from the filters. */
	protected abstract void applyFilters() throws ServiceException;

	/**
	 * Offers a comparison of the WHERE condition.
	 *
	 * @param operator the operator
	 * @param column the column compared
	 * @param value the value it is compared with
	 * @param columnType whether that value is a column too
	 * @return true when the comparison became a filter
	 */
	public abstract boolean addFilterParameter(Operator operator, Operand column, Operand value, boolean columnType) throws ServiceException;

	/** Adds settings, such as the session's or a rewriter's options. */
	public void configure(Map<String, String> settings) {
		// Keys already present are overwritten, so the last configure wins. Hashtable throws on a
		// null key or value.
		this.settings.putAll(settings);
	}

	public Hashtable<String, FilterValue> getFilters() {
		return filters;
	}

	@Override
	public String getRequestUrl() {
		return requestUrl;
	}

	/** Offers each comparison of the query's WHERE condition, then builds the URL. */
	@Override
	public void build() throws ServiceException {
		// Without a WHERE clause, applyFilters still runs, with no filters.
		if (query.getWhereClause() != null) {
			addFilters(query.getWhereClause().getCondition());
		}
		applyFilters();
	}

	private void addFilters(SqlExpression condition) throws ServiceException {
		if (condition instanceof LogicalExpression) {
			// AND and OR are walked alike, left side before right.
			addFilters(((LogicalExpression) condition).getLeft());
			addFilters(((LogicalExpression) condition).getRight());
		} else if (condition instanceof ComparisonExpression) {
			ComparisonExpression comparison = (ComparisonExpression) condition;
			// Only a column on the left is offered. A comparison such as 5 < a, or one with any
			// other operand, is left out.
			if (comparison.getLeftOperand() instanceof ColumnReference && (comparison.getRightOperand() instanceof LiteralExpression
					|| comparison.getRightOperand() instanceof ColumnReference)) {
				// A comparison the service cannot apply is simply dropped from the URL; the return
				// value is ignored.
				addFilterParameter(comparison.getOperator(), new Operand(comparison.getLeftOperand()),
						new Operand(comparison.getRightOperand()), comparison.getRightOperand() instanceof ColumnReference);
			}
		}
	}
}
