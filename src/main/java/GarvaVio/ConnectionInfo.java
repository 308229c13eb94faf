package GarvaVio;

/**
 * The connection a data source serves.
 */
public class ConnectionInfo {
}
