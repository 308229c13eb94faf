package GarvaVio;

/**
 * The context that the tables of one query share.
 */
public class QueryContext {
}
