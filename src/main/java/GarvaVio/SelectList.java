package GarvaVio;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The columns of a select list by name, in the order they were put, each with its alias.
 */
public class SelectList extends Hashtable<String, SelectList.Item> {
	private final Vector<String> names = new Vector<String>();

	/** A column of the list. */
	public static class Item {
		public final String name;

		/** The alias, or null. */
		public final String alias;

		public Item(String name, String alias) {
			this.name = name;
			this.alias = alias;
		}
	}

	@Override
	public synchronized Item put(String name, Item item) {
		if (!containsKey(name)) {
			names.add(name);
		}
		return super.put(name, item);
	}

	/** Gets the names in the order they were put. */
	@Override
	public synchronized Enumeration<String> keys() {
		return names.elements();
	}
}
