package GarvaVio;

/**
 * Decides the key columns that a merge matches rows on.
 */
public final class KeyColumns {

	private KeyColumns() {
	}

	/**
	 * Checks that a column is a key column of its table.
	 *
	 * @param column the column
	 * @param flags the flags of the copy
	 * @return true for a key column
	 */
	public static boolean isKey(ColumnInfo column, ColumnFlags flags) {
		return column.isKey();
	}
}
