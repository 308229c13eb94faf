package GarvaVio;

/**
 * The properties of a connection, by name.
 */
public interface ConnectionProperties {
	String getProperty(String name);
}
