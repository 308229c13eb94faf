package GarvaVio;

/**
 * Called for each row read: writes what it adds to the row, then ends the row.
 */
public interface RowWriter {
	void writeTo(RowOutput output) throws ServiceException;
}
