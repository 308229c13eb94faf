/*
 * Checks JsonpResultWriter, which writes the rows of a CSV query as
 * callback({"data":[[...],...]}), each row an array of its selected values as strings. The writer
 * is driven in order: processResult once, writeRow for each row, then endResult.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonpResultWriterTest {

	@TempDir
	Path folder;

	/**
	 * Each name becomes a SelectList item under itself; select("*") writes every column.
	 */
	private static SelectList select(String... names) {
		SelectList list = new SelectList();
		for (String name : names) {
			list.put(name, new SelectList.Item(name, null));
		}
		return list;
	}

	/** Writes the rows of SELECT * FROM people as JSONP. */
	private String write(String peopleRows, String callback, SelectList columns) throws Exception {
		CsvDataSource source = CsvDataSourceTest.source(folder, peopleRows);
		RowSource rows = CsvDataSourceTest.query(source, "SELECT * FROM people");
		StringWriter output = new StringWriter();
		// The request carries the callback name, and the result writes into the StringWriter that
		// the test reads back.
		QueryResult result = new QueryResult(new QueryRequest(callback), columns, new SelectList(), output);
		JsonpResultWriter writer = new JsonpResultWriter();
		writer.processResult(result);
		while (rows.next()) {
			writer.writeRow(result, rows);
		}
		writer.endResult(result);
		source.disconnect();
		return output.toString();
	}

	@Test
	void writesTheRowsOfAQueryAsJsonp() throws Exception {
		assertEquals("cb({\"data\":[[\"1\",\"a\"],[\"2\",\"b\"]]})", write("1,a\n2,b\n", "cb", select("*")));
	}

	@Test
	void cleansTheCallbackAndEscapesTheValues() throws Exception {
		// The callback alert(1);x loses its parentheses and semicolon. The CSV value's doubled
		// quotes become single quotes, and each quote and backslash is escaped with a backslash in
		// the output.
		assertEquals("alert1x({\"data\":[[\"3\",\"say \\\"hi\\\" \\\\ there\"]]})", write("3,\"say \"\"hi\"\" \\ there\"\n", "alert(1);x", select("*")));
	}

	@Test
	void writesOnlyTheListedColumns() throws Exception {
		// Selecting only name drops the id value from each row.
		assertEquals("cb({\"data\":[[\"a\"],[\"b\"]]})", write("1,a\n2,b\n", "cb", select("name")));
	}
}
