package GarvaVio;

/**
 * Visits the table names of a query.
 */
public interface QueryVisitor {
	void visit(SqlQuery query) throws Exception;
}
