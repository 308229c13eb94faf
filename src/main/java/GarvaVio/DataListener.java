/*
 * Extends ResultHandler with callbacks that write entries, named fields, bytes, text and labels,
 * then flush.
 */
package GarvaVio;

public interface DataListener extends ResultHandler {
	void writeEntry(int column, String value);

	void writeField(String columnName, int column, String value);

	void writeBytes(byte[] data, boolean encoded);

	void writeText(int type, String style);

	void writeLabel(int value, String compact);

	void flush();
}
