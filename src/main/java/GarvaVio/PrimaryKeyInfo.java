package GarvaVio;

/**
 * A column of a table's primary key.
 */
public class PrimaryKeyInfo {
}
