package GarvaVio;

/**
 * A statement a data source prepared: the request it runs and, once run, its rows.
 */
public class StatementHandle {
	private final SqlRequest request;
	private ResultCursor cursor;

	public StatementHandle(SqlRequest request) {
		this.request = request;
	}

	public SqlRequest getRequest() {
		return request;
	}

	/** Gets the rows, or null before the statement runs or when it gives none. */
	public ResultCursor getCursor() {
		return cursor;
	}

	public void setCursor(ResultCursor cursor) {
		this.cursor = cursor;
	}
}
