package GarvaVio;

import java.util.Vector;

/**
 * Holds the output blocks of operations, to be replayed instead of running them.
 */
public final class ResultCache {
	private static final Vector<ScriptOperation> operations = new Vector<ScriptOperation>();
	private static final Vector<DataRecord[]> records = new Vector<DataRecord[]>();
	private static final Vector<ItemCursor> requests = new Vector<ItemCursor>();

	private ResultCache() {
	}

	/** Holds the output blocks of an operation. */
	public static synchronized void put(ScriptOperation operation, DataRecord[] blocks) {
		operations.add(operation);
		records.add(blocks);
		requests.add(null);
	}

	/** Gets the slot of an operation, or -1 when its blocks are not held. */
	public static synchronized int lookup(ScriptOperation operation) {
		return operations.lastIndexOf(operation);
	}

	/** Keeps the input of the last request a slot answered. */
	public static synchronized void store(ItemCursor request, int slot) {
		requests.set(slot, request);
	}

	public static synchronized DataRecord[] get(int slot) {
		return records.get(slot);
	}
}
