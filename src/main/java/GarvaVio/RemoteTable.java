package GarvaVio;

/**
 * A table of the source that a copy reads.
 */
public class RemoteTable {
}
