package GarvaVio;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * A named item of a script: attributes, each with one or more values.
 */
public class DataItem {
	public String name;
	Map<String, Vector<String>> attributes = new LinkedHashMap<String, Vector<String>>();

	public DataItem() {
	}

	public DataItem(String name) {
		this.name = name;
	}

	/** Gets the first value of an attribute, or null. */
	public String getAttribute(String name) {
		Vector<String> values = attributes.get(name);
		return values == null || values.isEmpty() ? null : values.firstElement();
	}

	public void setAttribute(String name, String value) {
		Vector<String> values = new Vector<String>();
		values.add(value);
		attributes.put(name, values);
	}

	/** Sets the values of an attribute; null removes it. */
	public void setValues(String name, Vector values) {
		if (values == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, values);
		}
	}

	/** Puts the attributes of another item into this one, over those of the same name. */
	public void merge(DataItem other) {
		merge(other, false);
	}

	/** Puts the attributes of another item into this one; deep copies their values. */
	public void merge(DataItem other, boolean deep) {
		attributes.putAll(other.select("*", deep).attributes);
	}

	/**
	 * Gets a new item of this name with the attributes a pattern selects: "*" selects all, a
	 * name that one; deep copies their values, else they are shared.
	 */
	public DataItem select(String pattern, boolean deep) {
		DataItem selected = new DataItem(name);
		for (Map.Entry<String, Vector<String>> entry : attributes.entrySet()) {
			if (matches(entry.getKey(), pattern)) {
				selected.attributes.put(entry.getKey(), deep ? new Vector<String>(entry.getValue()) : entry.getValue());
			}
		}
		return selected;
	}

	/** Removes the attributes a pattern selects; null selects all. */
	public void clear(String pattern) {
		attributes.keySet().removeIf(attribute -> matches(attribute, pattern));
	}

	/** Gets a copy of an item. */
	public static DataItem copy(DataItem item, boolean deep) {
		return item.select("*", deep);
	}

	private static boolean matches(String attribute, String pattern) {
		return pattern == null || pattern.equals("*") || pattern.equals(attribute);
	}
}
