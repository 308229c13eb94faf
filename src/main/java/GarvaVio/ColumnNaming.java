package GarvaVio;

/**
 * How a {@link JsonFetcher} names the columns of the fields of nested objects.
 */
public enum ColumnNaming {
	/** By the field's path from the row, its names joined by dots, such as autoAllocateTraffic.enabled. */
	DOTTED_PATH,
	/** By the field's own name. */
	LEAF_NAME;
}
