/*
 * Tests AccessDialect against a new Access file that each test builds through UCanAccess.
 * createDatabase makes the tables Src and Dst with known rows, then points the dialect at the file
 * with a connect string that names the driver and a DBQ path. Each test checks one part of the
 * dialect: listing, copying, merging, type mapping, value conversion or restriction reporting. The
 * rows and columns helpers turn results into short strings so that each check can compare lists,
 * and close disconnects the dialect after every test.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AccessDialectTest {
	/**
	 * Tests add "DBQ=" and the file path to this prefix; the refusal test leaves out either the
	 * driver or the DBQ part.
	 */
	private static final String DRIVER = "jdbc:odbc:Driver={Microsoft Access Driver (*.mdb, *.accdb)};";

	/**
	 * JUnit gives each test its own empty folder, so every test starts from the same four rows.
	 */
	@TempDir
	Path folder;

	private AccessDialect dialect;

	@BeforeEach
	void createDatabase() throws Exception {
		Path file = folder.resolve("test.accdb");
		// The file is made apart from the dialect, and try-with-resources closes this connection
		// before the dialect opens the file.
		try (Connection access = DriverManager.getConnection("jdbc:ucanaccess://" + file + ";newDatabaseVersion=V2010")) {
			Statement statement = access.createStatement();
			statement.execute("CREATE TABLE Src (Id LONG PRIMARY KEY, Name VARCHAR(50), Born DATETIME)");
			statement.execute("CREATE TABLE Dst (Id LONG PRIMARY KEY, Name VARCHAR(50), Born DATETIME)");
			statement.execute("INSERT INTO Src VALUES (1, 'a', #2020-01-01#)");
			statement.execute("INSERT INTO Src VALUES (2, 'b', NULL)");
			// Dst shares key 1 with Src and has key 3 that Src lacks, so a merge can show an
			// update, an insert and a kept row.
			statement.execute("INSERT INTO Dst VALUES (1, 'old', NULL)");
			statement.execute("INSERT INTO Dst VALUES (3, 'kept', NULL)");
		}
		dialect = new AccessDialect(new ConnectionModel("office", DRIVER + "DBQ=" + file));
	}

	@AfterEach
	void close() throws Exception {
		dialect.disconnect();
	}

	private static SqlQuery table(String name) {
		return SqlQuery.qualifiedBuilder("CData", "Access", name).build();
	}

	private List<String> rows(String sql) throws Exception {
		// The statement has no parameters and a fetch size of 0, and each row becomes "Id=Name",
		// such as "1=a".
		ResultTable rows = dialect.execute(new SqlRequest(new SqlStatement(sql, null, StatementType.UNKNOWN), 0), null, 0);
		List<String> values = new ArrayList<String>();
		while (rows.next()) {
			values.add(rows.getString("Id") + "=" + rows.getString("Name"));
		}
		return values;
	}

	private List<String> columns(String table) throws Exception {
		List<String> names = new ArrayList<String>();
		for (ColumnInfo column : dialect.getColumns2("CData", "Access", table, null)) {
			// A key column is marked with "*", so "Id*" stands for the primary key of Src.
			names.add(column.getName() + (column.isKey() ? "*" : ""));
		}
		return names;
	}

	@Test
	void listsTheCatalogSchemaTablesAndColumnsOfTheFile() throws Exception {
		assertEquals("CData", dialect.getCatalogs2()[0].getName());
		assertEquals(1, dialect.getCatalogs2().length);
		SchemaInfo[] schemas = dialect.getSchemas2("CData");
		assertEquals(1, schemas.length);
		assertEquals("Access", schemas[0].getName());
		// A catalog the dialect does not know gives an empty array, not an error.
		assertEquals(0, dialect.getSchemas2("Other").length);

		TableInfo[] tables = dialect.getTables(null, null, null, null);
		List<String> names = new ArrayList<String>();
		for (TableInfo table : tables) {
			names.add(table.getCatalog() + "." + table.getSchema() + "." + table.getName());
		}
		// The names are sorted because the test does not depend on the order the tables come in.
		assertEquals(List.of("CData.Access.Dst", "CData.Access.Src"), names.stream().sorted().toList());
		assertEquals(List.of("Id*", "Name", "Born"), columns("Src"));
	}

	@Test
	void refusesAConnectStringWithoutDriverOrDbq() {
		AccessDialect noDriver = new AccessDialect(new ConnectionModel("office", "jdbc:odbc:DBQ=x.accdb"));
		// The error comes on first use of the dialect, not when it is constructed.
		assertEquals("You must provide a driver to connect access.", assertThrows(ServiceException.class, noDriver::getCatalogs2).getMessage());
		AccessDialect noFile = new AccessDialect(new ConnectionModel("office", DRIVER));
		assertEquals("You must provide a DBQ to connect access.", assertThrows(ServiceException.class, noFile::getCatalogs2).getMessage());
	}

	@Test
	void copiesAnEmptyTableWithTheSourceColumns() throws Exception {
		SqlQuery copy = dialect.copyTableStructure(table("Src"), table("Copy"), false, new ColumnFlags(0, 0));
		assertEquals("Copy", copy.getObjectName());
		assertEquals(List.of("Id", "Name", "Born"), columns("Copy"));
		assertEquals(List.of(), rows("SELECT * FROM [Copy]"));

		// Copying again fails while the target stands, and works when it is dropped first.
		assertThrows(Exception.class, () -> dialect.copyTableStructure(table("Src"), table("Copy"), false, new ColumnFlags(0, 0)));
		// With the drop flag true, the copy that already exists is replaced.
		dialect.copyTableStructure(table("Src"), table("Copy"), true, new ColumnFlags(0, 0));
		assertEquals(List.of("Id", "Name", "Born"), columns("Copy"));
	}

	@Test
	void mergesTheSourceRowsIntoTheTargetByItsKey() throws Exception {
		dialect.mergeTableData(table("Src"), table("Dst"), new ColumnFlags(0, 0));
		// Row 1 takes the name from Src, row 2 is added, and row 3, which Src lacks, stays.
		assertEquals(List.of("1=a", "2=b", "3=kept"), rows("SELECT * FROM Dst ORDER BY Id"));
	}

	@Test
	void mapsTypesAndRefusesTimestampsBefore1753() throws Exception {
		assertEquals(16, dialect.getColumnTypes().size());
		assertEquals("LONGTEXT", ((ColumnType) dialect.getColumnTypes().get(1)).typeName);
		assertEquals(List.of(3, 16, 6, 4), List.of(dialect.mapJdbcType(2), dialect.mapJdbcType(-7), dialect.mapJdbcType(7), dialect.mapJdbcType(4)));
		assertInstanceOf(AccessDialectExtension.class, dialect.getExtendedInfo());
		assertEquals("SELECT @@Identity AS Id", dialect.getIdentityQuery(null, "Src", "Id", null));

		Timestamp old = Timestamp.valueOf("1700-05-01 00:00:00");
		// With 0 as the last argument, a timestamp before 1753 throws; with 1 it gives null, and
		// 1753-01-01 itself comes back as the same object.
		ConversionException error = assertThrows(ConversionException.class, () -> dialect.convertValue(old, 93, 0));
		assertEquals("Value [1700-05-01 00:00:00.0] does not fall within the expected range,", error.getMessage());
		assertNull(dialect.convertValue(old, 93, 1));
		Timestamp later = Timestamp.valueOf("1753-01-01 00:00:00");
		assertSame(later, dialect.convertValue(later, 93, 0));
	}

	@Test
	void reportsTheRestrictionsItAppliesToACopyOfTheFlags() throws Exception {
		List<String> events = new ArrayList<String>();
		// The listener keeps only the event names, and finally clears it so that a failed check
		// does not leave it set for other tests.
		TraceLog.setListener((event, args) -> events.add(event));
		try {
			ColumnFlags flags = new ColumnFlags(0x31, 7);
			ColumnFlags applied = dialect.applyColumnRestrictions(new RemoteTable(), table("Dst"), flags).getFlags();
			assertEquals(0x1, applied.tasks);
			assertEquals(0, applied.backupTrigger);
			// The flags passed in keep 0x31 and 7 while the returned flags hold 0x1 and 0, so the
			// restrictions went to a copy.
			assertEquals(0x31, flags.tasks);
			assertEquals(7, flags.backupTrigger);
		} finally {
			TraceLog.setListener(null);
		}
		assertEquals(List.of("DIALECT_RESTRICTION:office", "DIALECT_RESTRICTION:office", "DIALECT_RESTRICTION:office"), events);
	}
}
