package GarvaVio;

import java.util.Vector;

/**
 * The rows a result writer reads, one at a time.
 */
public interface RowSource {

	/** Moves to the next row; false past the last one. */
	boolean next() throws Exception;

	/**
	 * Gets the names of the columns of the row.
	 *
	 * @param table the table whose columns are wanted, null for all
	 * @param qualified whether each name is written after its table's, as table.column
	 * @return the names
	 * @throws ServiceException when the columns cannot be read
	 */
	Vector getColumnNames(String table, boolean qualified) throws ServiceException;

	/** Gets the text of a column's value in the row, or null. */
	String getValue(String column) throws ServiceException;
}
