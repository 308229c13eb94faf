package GarvaVio;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A connection through ODBC: DriverManager opens the jdbc:odbc: URL with the driver registered
 * for it, the JDBC-ODBC bridge.
 */
public class OdbcConnection extends DataConnection {

	/**
	 * Opens the connection.
	 *
	 * @param url the jdbc:odbc: URL with the ODBC connect string
	 * @param syntax the SQL syntax of the dialect; ODBC takes the statements as it writes them
	 * @throws SQLException when the connection fails
	 */
	public OdbcConnection(String url, SqlSyntax syntax) throws SQLException {
		super(DriverManager.getConnection(url));
	}
}
