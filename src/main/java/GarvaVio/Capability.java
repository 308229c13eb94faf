package GarvaVio;

/** A capability a source offers. */
public interface Capability {
}
