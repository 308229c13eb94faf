package GarvaVio;

import java.util.Arrays;
import java.util.List;

/**
 * The columns of a table.
 */
public class TableSchema {
	private final List<String> columnNames;

	public TableSchema(String... columnNames) {
		this.columnNames = Arrays.asList(columnNames);
	}

	/** Checks that the table has the column, whatever its case. */
	public boolean hasColumn(String name) {
		for (String column : columnNames) {
			if (column.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
