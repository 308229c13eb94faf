package GarvaVio;

import java.sql.ResultSetMetaData;

/**
 * The columns of the rows a statement gives.
 */
public class ResultMetadata {
	private final ResultSetMetaData columns;

	public ResultMetadata(ResultSetMetaData columns) {
		this.columns = columns;
	}

	public ResultSetMetaData getColumns() {
		return columns;
	}
}
