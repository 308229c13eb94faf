package GarvaVio;

/**
 * A parameter of a procedure or function.
 */
public class RoutineParameterInfo {
}
