package GarvaVio;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes query results as JSONP.
 *
 */
public class JsonpResultWriter extends ResultWriter implements ResultHandler {

	/** The row source. */
	public RowSource rowSource = null;

	/** The wildcard seen. */
	private boolean wildcardSeen = false;

	/** The column names. */
	private Vector columnNames = new Vector();

	/** The aliases. */
	private Hashtable aliases = new Hashtable();

	private boolean firstRow = true;

	@Override
	public void writeRow(QueryResult result, RowSource rowSource) throws ServiceException {

		// Rows are separated by commas using firstRow.
		if (!firstRow)
			out.append(",");

		out.append("[");

		if (wildcardSeen) {
			// With a wildcard, add the row's columns that are not listed yet.
			Vector cols = rowSource.getColumnNames(null, false);
			for (int ii = 0; ii < cols.size(); ii++) {
				if (!columnNames.contains(cols.get(ii))) {
					columnNames.add(cols.get(ii));
				}
			}
		}

		boolean first = true;
		for (int ii = 0; ii < columnNames.size(); ii++) {

			// A column is skipped only when a selection exists, the column is not in it, and the
			// selection has no "*".
			if (selectedColumns.size() > 0 && !selectedColumns.containsKey(columnNames.get(ii)) && !selectedColumns.containsKey("*"))
				continue;

			// Add the separator.
			if (first)
				first = false;
			else
				out.append(",");

			// Every value is written as an escaped, quoted string, whatever its type.
			out.append("\"");
			out.append(escape(rowSource.getValue((String) columnNames.get(ii))));
			out.append("\"");
		}
		out.append("]");

		firstRow = false;

		// Flush the output if needed.
		flushIfNeeded(result);
	}

	@Override
	public void processResult(QueryResult result) throws ServiceException {
		result.getProperties().set("jsonp", "true");
		super.processResult(result);

		// Get the column names selected by the query.
		collectColumns();

		// The callback name is filtered before it is written ahead of the opening ({"data":[.
		out.append(callbackName(result.request.callback));
		out.append("({\"data\":[");
	}

	/**
	 * Keeps only the characters of a script function name or dotted path.
	 *
	 * @param callback the requested callback
	 * @return the callback name
	 */
	private static String callbackName(String callback) {
		// Keeps letters, digits, '_', '$' and '.'. Example: "my.cb();" becomes "my.cb".
		if (callback == null)
			return null;
		StringBuilder sb = new StringBuilder(callback.length());
		for (int i = 0; i < callback.length(); i++) {
			char c = callback.charAt(i);
			if (c == '.' || (Character.isJavaIdentifierPart(c) && !Character.isIdentifierIgnorable(c)))
				sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Collect columns.
	 */
	private void collectColumns() {
		if (columns == null)
			return;

		// From the list of view columns
		for (Enumeration en = columns.keys(); en.hasMoreElements();) {
			String colName = en.nextElement().toString();

			// Append if the column is not wildcard.
			// Wildcards are handled per row in writeRow.
			if (colName.equals("*")) {
				wildcardSeen = true;
				continue;
			}

			columnNames.add(colName);

			SelectList.Item col = (SelectList.Item) columns.get(colName);
			if (!StringUtil.isEmpty(col.alias)) {
				aliases.put(colName, col.alias);
			}
		}

	}

}
