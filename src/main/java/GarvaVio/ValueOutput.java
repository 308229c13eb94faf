package GarvaVio;

/** Something values are written to. */
public interface ValueOutput {
}
