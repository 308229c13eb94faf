package GarvaVio;

import java.util.Vector;

/**
 * The FROM clause of a query: its tables.
 */
public class FromClause extends Vector<QueryTable> {
}
