package GarvaVio;

/**
 * A statement to run, with the number of rows to fetch at a time.
 */
public class SqlRequest {
	private final SqlStatement statement;
	private final int fetchSize;

	public SqlRequest(SqlStatement statement, int fetchSize) {
		this.statement = statement;
		this.fetchSize = fetchSize;
	}

	public SqlStatement getStatement() {
		return statement;
	}

	public int getFetchSize() {
		return fetchSize;
	}
}
