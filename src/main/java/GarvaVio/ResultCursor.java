package GarvaVio;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * The rows a statement gives, their values read the way its dialect reads them.
 */
public class ResultCursor extends ResultTable {
	private final JdbcDialect dialect;

	public ResultCursor(JdbcDialect dialect, ResultSet rows) {
		super(rows);
		this.dialect = dialect;
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		return rows.getMetaData();
	}

	/** Reads the value of a column of the current row. */
	public Object getValue(String column) throws Exception {
		int index = rows.findColumn(column);
		return dialect.readValue(rows, index, rows.getMetaData().getColumnType(index));
	}

	public void close() throws SQLException {
		rows.close();
	}
}
