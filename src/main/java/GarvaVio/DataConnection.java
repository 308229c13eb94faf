/*
 * A thin wrapper over a JDBC Connection that exposes only its metadata, statement creation and
 * close, delegating each call directly and letting any SQLException through.
 */
package GarvaVio;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * An open connection of a dialect to its database, over JDBC.
 */
public class DataConnection {
	private final Connection connection;

	public DataConnection(Connection connection) {
		this.connection = connection;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		return connection.getMetaData();
	}

	public Statement createStatement() throws SQLException {
		return connection.createStatement();
	}

	/**
	 * After close, JDBC makes further calls on the wrapped connection fail.
	 */
	public void close() throws SQLException {
		connection.close();
	}
}
