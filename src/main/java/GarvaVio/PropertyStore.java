package GarvaVio;

import java.util.Hashtable;
import java.util.Map;

/**
 * Properties by name, with a parent store that answers for the names it lacks.
 */
public class PropertyStore extends Hashtable<String, String> {
	private final PropertyStore parent;

	@SuppressWarnings("unchecked")
	public PropertyStore(Map properties, PropertyStore parent) {
		super(properties);
		this.parent = parent;
	}

	/** Gets a property, or the parent's when this store lacks it. */
	public String getProperty(String name) {
		String value = get(name);
		return value == null && parent != null ? parent.getProperty(name) : value;
	}

	public void set(String name, String value) {
		put(name, value);
	}
}
