package GarvaVio;

/** A value. */
public interface ValueBase {
}
