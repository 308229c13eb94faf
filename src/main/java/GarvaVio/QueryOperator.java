package GarvaVio;

/**
 * Turns the rows that a query's statement gives into the rows of the query.
 */
public interface QueryOperator {
	RowSource createRowSource(ResultCursor cursor, SqlQuery query, ExecutionState state) throws Exception;
}
