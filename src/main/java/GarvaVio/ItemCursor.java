package GarvaVio;

/**
 * Stands on the item an operation reads or writes.
 */
public class ItemCursor {
	private DataItem item;

	public ItemCursor(DataItem item) {
		this.item = item;
	}

	public DataItem current() {
		return item;
	}

	/** Stands on a new, empty item of that name. */
	public void moveTo(String name) {
		item = new DataItem(name);
	}

	/** Puts the attributes of a record into the current item. */
	public void load(DataRecord record) {
		item.merge(record);
	}
}
