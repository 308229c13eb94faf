package GarvaVio;

/**
 * The special columns of a table, as a data source builds them.
 */
public class SpecialColumnSet {
}
