package GarvaVio;

/**
 * A record of attributes kept apart from any script, as {@link ResultCache} keeps the
 * output blocks of an operation.
 */
public class DataRecord extends DataItem {
}
