package GarvaVio;

import java.util.Hashtable;

/**
 * The columns of a query by name, each with the name of the source column it reads.
 */
public class ColumnMap extends Hashtable<String, String> {
}
