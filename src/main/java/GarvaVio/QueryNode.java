package GarvaVio;

/**
 * A node of a query: a table name or a table of a FROM clause, named by the table it reads.
 */
public interface QueryNode {
	String getTableName();

	Object clone();
}
