package GarvaVio;

/**
 * How a query is run against its source.
 */
public class QueryPlan {
}
