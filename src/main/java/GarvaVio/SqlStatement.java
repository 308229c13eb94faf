package GarvaVio;

/**
 * An SQL statement: its text, the values of its parameters and its kind.
 */
public class SqlStatement {
	private final String sql;
	private final Object[] parameters;
	private final StatementType type;

	public SqlStatement(String sql, Object[] parameters, StatementType type) {
		this.sql = sql;
		this.parameters = parameters;
		this.type = type;
	}

	public String getSql() {
		return sql;
	}
}
