package GarvaVio;

/**
 * The base class of the formula functions.
 */
public abstract class FunctionBase {
}
