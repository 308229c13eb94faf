package GarvaVio;

/**
 * A procedure or function of a database.
 */
public class RoutineInfo {
}
