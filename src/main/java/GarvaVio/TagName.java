package GarvaVio;

/**
 * The name of a tag and the prefixed names it is written with.
 */
public class TagName {
	private final String name;
	private final String[] names;

	public TagName(String name, String... names) {
		this.name = name;
		this.names = names;
	}

	public boolean matches(String qualifiedName) {
		for (String each : names) {
			if (each.equals(qualifiedName)) {
				return true;
			}
		}
		return false;
	}

	/** Gets the name an element of this tag is written with. */
	public String resolve(TagElement element) {
		return matches(element.name) ? element.name : name;
	}

	/** Gets a tag name with the prefix of another: ("rsb:render", "catch") gives "rsb:catch". */
	public static String qualify(String qualifiedName, String name) {
		return qualifiedName.substring(0, qualifiedName.indexOf(':') + 1) + name;
	}
}
