package GarvaVio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Microsoft Access reached through ODBC: the JDBC-ODBC bridge
 * (sun.jdbc.odbc.JdbcOdbcDriver, gone from Java since version 8) with the Access ODBC driver
 * behind it. It takes the jdbc:odbc: URLs (META-INF/services/java.sql.Driver registers it), opens
 * the DBQ file with UCanAccess and passes every statement through, but for the two Jet statements
 * that UCanAccess refuses:
 * SELECT * INTO t FROM s WHERE 1=0 runs as CREATE TABLE t AS (SELECT * FROM s) WITH NO DATA, and
 * UPDATE t AS A RIGHT JOIN s AS B ON (..) SET .. runs as the MERGE that updates the matched rows
 * and inserts the others.
 */
public class OdbcBridgeStandIn implements Driver {
	private static final String PREFIX = "jdbc:odbc:";

	private static final Pattern SELECT_INTO = Pattern.compile("(?is)\\s*SELECT\\s+\\*\\s+INTO\\s+(.+?)\\s+FROM\\s+(.+?)\\s+WHERE\\s+1\\s*=\\s*0\\s*;?\\s*");

	private static final Pattern UPDATE_JOIN = Pattern.compile("(?is)\\s*UPDATE\\s+(.+?)\\s+AS\\s+(\\w+)\\s+RIGHT\\s+JOIN\\s+(.+?)\\s+AS\\s+(\\w+)\\s+ON\\s+(\\(.*\\))\\s+SET\\s+(.+)");

	static {
		try {
			DriverManager.registerDriver(new OdbcBridgeStandIn());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		String file = ConnectionStrings.parse(url.substring(PREFIX.length())).get("DBQ");
		return (Connection) rewriting(DriverManager.getConnection("jdbc:ucanaccess://" + file), Connection.class);
	}

	/** Wraps a connection or statement so that the SQL handed to it is rewritten. */
	private static Object rewriting(Object target, Class<?> type) {
		return Proxy.newProxyInstance(OdbcBridgeStandIn.class.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String && method.getName().matches("prepare.*|execute.*|addBatch")) {
				args[0] = rewrite((String) args[0]);
			}
			try {
				Object result = method.invoke(target, args);
				return method.getName().equals("createStatement") ? rewriting(result, Statement.class) : result;
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
	}

	/** Rewrites the two Jet statements; gives any other as it is. */
	static String rewrite(String sql) {
		Matcher match = SELECT_INTO.matcher(sql);
		if (match.matches()) {
			return "CREATE TABLE " + match.group(1) + " AS (SELECT * FROM " + match.group(2) + ") WITH NO DATA";
		}
		match = UPDATE_JOIN.matcher(sql);
		if (!match.matches()) {
			return sql;
		}
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		for (String assignment : match.group(6).split(",")) {
			String[] sides = assignment.split("=", 2);
			columns.append(columns.length() > 0 ? "," : "").append(sides[0].trim().substring(match.group(2).length() + 1));
			values.append(values.length() > 0 ? "," : "").append(sides[1].trim());
		}
		return "MERGE INTO " + match.group(1) + " AS " + match.group(2) + " USING " + match.group(3) + " AS " + match.group(4) + " ON " + match.group(5)
				+ " WHEN MATCHED THEN UPDATE SET " + match.group(6) + " WHEN NOT MATCHED THEN INSERT (" + columns + ") VALUES (" + values + ")";
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	@Override
	public int getMajorVersion() {
		return 1;
	}

	@Override
	public int getMinorVersion() {
		return 0;
	}

	@Override
	public boolean jdbcCompliant() {
		return false;
	}

	@Override
	public Logger getParentLogger() {
		return Logger.getGlobal();
	}
}
