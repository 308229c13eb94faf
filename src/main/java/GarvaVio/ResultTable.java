package GarvaVio;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The rows of a JDBC result, read by column name; the result closes after its last row.
 */
public class ResultTable {
	protected final ResultSet rows;

	public ResultTable(ResultSet rows) {
		this.rows = rows;
	}

	/** Moves to the next row; past the last one, closes the result. */
	public boolean next() throws SQLException {
		if (rows.next()) {
			return true;
		}
		rows.close();
		return false;
	}

	public String getString(String column) throws SQLException {
		return rows.getString(column);
	}

	public int getInt(String column) throws SQLException {
		return rows.getInt(column);
	}
}
