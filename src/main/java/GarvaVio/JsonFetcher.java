package GarvaVio;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the rows of a JSON document into a {@link RowOutput}: each element at the repeat path is a
 * row, arrays on the way taken element by element. A row's fields are its columns, named as the
 * naming says; the column paths give columns of their own to fields at those paths, the
 * promotions write the arrays or objects at their paths as JSON text into a column, and the row
 * writer is called for each row to end it. The count is read at the count path, or is the number
 * of rows read when the document holds all the rows. Names in paths match in any case.
 */
public class JsonFetcher {
	private final RowOutput output;
	private String repeatPath = "/json";
	private ColumnNaming naming = ColumnNaming.DOTTED_PATH;
	private RowWriter rowWriter;
	private Hashtable<String, String> columnPaths = new Hashtable<String, String>();
	private Hashtable<String, String> promotions = new Hashtable<String, String>();
	private String countPath;
	private boolean allRows = true;
	private String count;

	public JsonFetcher(RowOutput output) {
		this.output = output;
	}

	public void setRepeatPath(String repeatPath) {
		this.repeatPath = repeatPath;
	}

	public void setNaming(ColumnNaming naming) {
		this.naming = naming;
	}

	public void setRowWriter(RowWriter rowWriter) {
		this.rowWriter = rowWriter;
	}

	/** Sets the column of each path, the paths starting with the repeat path. */
	public void setColumnPaths(Hashtable<String, String> columnPaths) {
		this.columnPaths = columnPaths;
	}

	public void setCountPath(String countPath) {
		this.countPath = countPath;
	}

	/** Sets whether the document holds all the rows, or one page of them. */
	public void setAllRows(boolean allRows) {
		this.allRows = allRows;
	}

	/** Sets the column of each promoted array, by its path. */
	public void setPromotions(Hashtable<String, String> promotions) {
		this.promotions = promotions;
	}

	/** Gets the count of the last document read, or null. */
	public String getCount() {
		return count;
	}

	/**
	 * Reads the rows of a document.
	 *
	 * @param document the document, its root holding the {@code json} object
	 */
	public void read(Object document) throws ServiceException {
		String root = repeatPath.replaceAll("/+$", "");
		Vector<Object> elements = new Vector<Object>();
		elements.add(document);
		for (String name : root.split("/")) {
			if (!name.isEmpty()) {
				elements = childrenOf(elements, name);
			}
		}
		int rows = 0;
		for (Object element : elements) {
			if (element instanceof JSONObject) {
				writeFields((JSONObject) element, "");
				writePaths(element, root, columnPaths, false);
				writePaths(element, root, promotions, true);
				rowWriter.writeTo(output);
				rows++;
			}
		}
		count = allRows ? String.valueOf(rows) : textOf(valueAt(document, countPath), false);
	}

	private static Vector<Object> childrenOf(Vector<Object> elements, String name) {
		Vector<Object> children = new Vector<Object>();
		for (Object element : elements) {
			Object child = element instanceof JSONObject ? fieldOf((JSONObject) element, name) : null;
			if (child instanceof JSONArray) {
				((JSONArray) child).forEach(children::add);
			} else if (child != null) {
				children.add(child);
			}
		}
		return children;
	}

	private void writeFields(JSONObject object, String prefix) {
		for (String name : object.keySet()) {
			Object value = object.get(name);
			if (value instanceof JSONObject) {
				writeFields((JSONObject) value, naming == ColumnNaming.DOTTED_PATH ? prefix + name + "." : "");
			} else {
				output.setValue(prefix + name, value == JSONObject.NULL ? null : textOf(value, false));
			}
		}
	}

	private void writePaths(Object element, String root, Hashtable<String, String> paths, boolean asJson) {
		Enumeration<String> keys = paths.keys();
		while (keys.hasMoreElements()) {
			String path = keys.nextElement();
			if (path.toLowerCase().startsWith(root.toLowerCase() + "/")) {
				Object value = valueAt(element, path.substring(root.length()));
				if (value != null) {
					output.setValue(paths.get(path), textOf(value, asJson));
				}
			}
		}
	}

	/**
	 * Finds the value at a path, such as {@code /json/errors/[]/message}, where {@code []} stands for
	 * the first element of an array that has the rest of the path.
	 *
	 * @return the value, or null
	 */
	public static Object valueAt(Object node, String path) {
		if (node == null || path == null || path.replace("/", "").isEmpty()) {
			return node;
		}
		String trimmed = path.replaceFirst("^/+", "");
		int slash = trimmed.indexOf('/');
		String name = slash < 0 ? trimmed : trimmed.substring(0, slash);
		String rest = slash < 0 ? "" : trimmed.substring(slash);
		if (name.equals("[]") && node instanceof JSONArray) {
			for (Object item : (JSONArray) node) {
				Object value = valueAt(item, rest);
				if (value != null) {
					return value;
				}
			}
			return null;
		}
		return node instanceof JSONObject ? valueAt(fieldOf((JSONObject) node, name), rest) : null;
	}

	/** Gets a field of an object by its name in any case; null for a missing or null field. */
	private static Object fieldOf(JSONObject object, String name) {
		for (String key : object.keySet()) {
			if (key.equalsIgnoreCase(name)) {
				Object value = object.get(key);
				return value == JSONObject.NULL ? null : value;
			}
		}
		return null;
	}

	private static String textOf(Object value, boolean asJson) {
		if (value == null) {
			return null;
		}
		return asJson || value instanceof JSONArray ? value.toString() : String.valueOf(value);
	}
}
