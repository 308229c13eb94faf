package GarvaVio;

/**
 * A node of a query: a table name or a table of a FROM clause, named by the table it reads, with its WHERE clause.
 */
public interface QueryNode {
	String getTableName();

	WhereClause getWhereClause();

	Object clone();
}
