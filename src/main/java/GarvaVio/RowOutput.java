package GarvaVio;

import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The rows of a reply, each a map of column values whose names match in any case, and the
 * attributes the caller gives the output, such as the page token {@code rows@next}.
 */
public class RowOutput {
	private final Hashtable<String, String> attributes = new Hashtable<String, String>();
	private final Vector<Map<String, String>> rows = new Vector<Map<String, String>>();
	private Map<String, String> row = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	/** Sets a value of the row being written. */
	public void setValue(String column, String value) {
		row.put(column, value);
	}

	/** Ends the row being written and starts the next. */
	public void writeRow() {
		rows.add(row);
		row = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	}

	public Vector<Map<String, String>> getRows() {
		return rows;
	}
}
