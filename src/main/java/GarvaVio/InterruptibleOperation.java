package GarvaVio;

/**
 * An operation whose runs an {@link InterruptCallback} is told of.
 */
public interface InterruptibleOperation extends ScriptOperation {
}
