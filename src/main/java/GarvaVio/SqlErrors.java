package GarvaVio;

import java.sql.SQLException;

/**
 * Creates the SQL exceptions the JDBC classes throw.
 */
public final class SqlErrors {

	private SqlErrors() {
	}

	public static SQLException create(String message) {
		return new SQLException(message);
	}
}
