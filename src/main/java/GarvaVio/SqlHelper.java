package GarvaVio;

/**
 * Writes the names in a dialect's SQL: quoted, and after their catalog and schema where the
 * dialect writes them.
 */
public class SqlHelper {
	private final JdbcDialect dialect;
	private final boolean withCatalog;
	private final boolean withSchema;

	public SqlHelper(JdbcDialect dialect, boolean withCatalog, boolean withSchema) {
		this.dialect = dialect;
		this.withCatalog = withCatalog;
		this.withSchema = withSchema;
	}

	/** Quotes a name. */
	public String quote(String name) {
		return String.format(dialect.getSqlSyntax().quotePattern, name);
	}

	/** Writes the quoted name of a table. */
	public String qualify(SqlQuery table) {
		String pattern = dialect.getSqlSyntax().quotePattern;
		SqlQuery name = SqlQuery.qualifiedBuilder(withCatalog ? table.getAlias() : null, withSchema ? table.getSchema() : null, table.getObjectName()).build();
		return name.toSqlString(pattern.charAt(0), pattern.charAt(pattern.length() - 1));
	}
}
