package GarvaVio;

/**
 * Helps a data source build its metadata.
 */
public class MetadataHelper {
}
