package GarvaVio;

/**
 * An element of a query that a {@link QueryVisitor} visits.
 */
public interface QueryElement {
	/**
	 * The visitor receives the table names this element holds.
	 */
	void accept(QueryVisitor visitor) throws Exception;
}
