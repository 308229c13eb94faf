package GarvaVio;

/**
 * The request of a caller: the query, and the caller's offset and row limit.
 */
public class ConnectorRequest {
	private final QueryNode query;
	private final RowRange rowRange;

	public ConnectorRequest(QueryNode query, RowRange rowRange) {
		this.query = query;
		this.rowRange = rowRange;
	}

	public QueryNode getQuery() {
		return query;
	}

	public RowRange getRowRange() {
		return rowRange;
	}
}
