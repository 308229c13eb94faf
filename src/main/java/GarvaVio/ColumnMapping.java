package GarvaVio;

/**
 * A mapping of a column of a query onto the column of a table it reads.
 */
public class ColumnMapping {
}
