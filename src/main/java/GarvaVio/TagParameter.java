/*
 * Holds one tag attribute as a name and value, both fixed at construction and only read
 * afterwards.
 */
package GarvaVio;

/**
 * A parameter (attribute) of a tag.
 */
public class TagParameter {
	private final String name;
	private final String value;

	public TagParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
