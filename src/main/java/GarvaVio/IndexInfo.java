package GarvaVio;

/**
 * A column of an index of a table.
 */
public class IndexInfo {
}
