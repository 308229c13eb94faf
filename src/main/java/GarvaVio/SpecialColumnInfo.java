package GarvaVio;

/**
 * A special column of a table, such as one that identifies a row.
 */
public class SpecialColumnInfo {
}
