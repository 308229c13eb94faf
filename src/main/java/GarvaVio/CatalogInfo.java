/*
 * Holds a database catalog's name and description, both fixed at construction; getName exposes the
 * name.
 */
package GarvaVio;

/**
 * A catalog of a database.
 */
public class CatalogInfo {
	private final String name;
	private final String description;

	public CatalogInfo(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}
}
