/*
 * Checks CsvDataSource on a folder of CSV files named by the csv_filePath property. Each file is a
 * table named after the file without .csv, and its header row gives the columns. A query runs
 * through prepareStatement, execute and createRowSource, and its rows are read with next and
 * getValue. JsonpResultWriterTest also uses the source and query helpers.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvDataSourceTest {

	/**
	 * JUnit gives each test a new empty folder and removes it afterwards.
	 */
	@TempDir
	Path folder;

	/** Opens a CSV source on a folder with people.csv, whose rows are given, and other.csv. */
	static CsvDataSource source(Path folder, String peopleRows) throws Exception {
		// people.csv gets the header id,name followed by the given rows; other.csv adds a second
		// table so the listing covers more than one file.
		Files.writeString(folder.resolve("people.csv"), "id,name\n" + peopleRows);
		Files.writeString(folder.resolve("other.csv"), "code\nx\n");
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("csv_filePath", folder.toString());
		return new CsvDataSource(new ConnectionInfo(), props);
	}

	/** Runs a query on the source and gives its rows. */
	static RowSource query(CsvDataSource source, String sql) throws Exception {
		StatementHandle statement = source.prepareStatement(new ParsedStatement(sql));
		return source.createRowSource(source.execute(statement, new QueryPlan(), 0), SqlQuery.builder("people").build(), new ExecutionState());
	}

	@Test
	void listsTheFilesAndTheirColumnsAndReadsAQuerysRows() throws Exception {
		CsvDataSource source = source(folder, "1,a\n2,b\n");
		List<String> tables = new ArrayList<String>();
		for (TableInfo table : source.getTables(null, null, null, null)) {
			tables.add(table.getName());
		}
		// Sorting keeps the check free of the order in which files are listed.
		assertEquals(List.of("other", "people"), tables.stream().sorted().toList());
		ColumnInfo[] columns = source.getColumns(null, "people", null, null);
		assertEquals("id", columns[0].getName());
		assertEquals("name", columns[1].getName());
		assertEquals(2, columns.length);
		// A folder source reports no schemas.
		assertEquals(0, source.getSchemas(null).length);

		RowSource rows = query(source, "SELECT * FROM people");
		List<String> values = new ArrayList<String>();
		while (rows.next()) {
			values.add(rows.getValue("id") + rows.getValue("name"));
		}
		assertEquals(List.of("1a", "2b"), values);
		source.disconnect();
	}

	@Test
	void readsAFileGivenByItsBareName() throws Exception {
		// The file is written in the working directory so that its path is a bare file name with
		// no folder; the finally block deletes it whether or not the check passes.
		Path file = Files.writeString(Path.of("bare-name-test.csv"), "code\nx\n");
		try {
			Hashtable<String, String> props = new Hashtable<String, String>();
			props.put("csv_filePath", file.toString());
			assertEquals("code", new CsvDataSource(new ConnectionInfo(), props).getColumns(null, "bare-name-test", null, null)[0].getName());
		} finally {
			Files.delete(file);
		}
	}

	@Test
	void failsOnAPathThatDoesNotExist() {
		Hashtable<String, String> props = new Hashtable<String, String>();
		props.put("csv_filePath", folder.resolve("missing").toString());
		CsvDataSource source = new CsvDataSource(new ConnectionInfo(), props);
		// The error for a missing path must name the path.
		Exception error = assertThrows(Exception.class, () -> source.getTables(null, null, null, null));
		assertTrue(error.getMessage().contains("missing"), error.getMessage());
	}
}
