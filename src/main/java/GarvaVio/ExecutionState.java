package GarvaVio;

/**
 * The state of the run of a query that reads rows.
 */
public class ExecutionState {
}
