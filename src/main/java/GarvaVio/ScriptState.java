package GarvaVio;

import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * What a context and its child contexts share in one run: the stack of templates being run,
 * the names of the items handed to each child, the mode, and the store of what callers
 * register by name: script texts, operations, properties and compiled templates.
 */
public class ScriptState {
	public static final int SCRIPT = 1;
	public static final int OPERATION = 2;
	public static final int PROPERTY = 3;
	public static final int COMPILED = 5;

	public Stack callStack = new Stack();
	public Vector sharedItemNames = new Vector();
	/** "info" describes operations instead of running them. */
	public String mode;
	private Hashtable<String, Object> store = new Hashtable<String, Object>();

	/** Stores something under a name and a kind. */
	public void put(String name, int kind, Object value) {
		store.put(kind + ":" + name, value);
	}

	/** Finds what is stored under a name and a kind, or null. */
	public Object find(String name, int kind) {
		return store.get(kind + ":" + name);
	}
}
