package GarvaVio;

import java.util.Vector;

/**
 * The ORDER BY clause of a query: the names of the columns it sorts by, in order.
 */
public class OrderBy extends Vector<String> {
}
