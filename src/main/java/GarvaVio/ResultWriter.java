package GarvaVio;

import java.io.IOException;

/**
 * Writes the rows of a query result as text: processResult opens the result, writeRow writes each
 * row and endResult ends it. The text is kept in {@link #out} and written to the result's output
 * in pieces.
 */
public abstract class ResultWriter {

	/** The size of the text kept before it is written to the output. */
	private static final int FLUSH_SIZE = 8192;

	/** The text not yet written to the output. */
	protected StringBuilder out = new StringBuilder();

	/** The columns of the view read. */
	protected SelectList columns;

	/** The columns the caller selects; none for all. */
	protected SelectList selectedColumns;

	/** Opens a result: takes its columns. */
	public void processResult(QueryResult result) throws ServiceException {
		columns = result.columns;
		selectedColumns = result.selectedColumns;
	}

	public abstract void writeRow(QueryResult result, RowSource rowSource) throws ServiceException;

	/** Ends a result: closes the JSONP call that a writer opened, then writes what is left. */
	public void endResult(QueryResult result) throws ServiceException {
		if ("true".equals(result.getProperties().getProperty("jsonp"))) {
			out.append("]})");
		}
		flush(result);
	}

	/** Writes the text to the output once there is enough of it. */
	protected void flushIfNeeded(QueryResult result) throws ServiceException {
		if (out.length() >= FLUSH_SIZE) {
			flush(result);
		}
	}

	private void flush(QueryResult result) throws ServiceException {
		try {
			result.output.write(out.toString());
			result.output.flush();
		} catch (IOException e) {
			throw new ServiceException("output", e.getMessage(), e);
		}
		out.setLength(0);
	}

	/** Escapes a value for a JSON string: quotes, backslashes and control characters; null as empty. */
	protected static String escape(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder text = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\') {
				text.append('\\').append(c);
			} else if (c < ' ') {
				text.append(String.format("\\u%04x", (int) c));
			} else {
				text.append(c);
			}
		}
		return text.toString();
	}
}
