/*
 * Runs PaginatedFetcher against a local AdobeTargetServer serving files from stubs/adobetarget,
 * whose URL reaches the code through the adobetarget.url system property. Each read builds a
 * ConnectorRequest with a row range and passes the previous page's token through the reply's
 * rows@next attribute. The reply holds that page's rows and the next token, and readAll repeats
 * until no token is left. The server and the property are set up once before the class runs,
 * cleared after it, and shared by all of its tests.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import adobetarget.AdobeTargetServer;

class PaginatedFetcherTest {
	private static AdobeTargetServer server;
	/**
	 * The token and tenant match those given to the server, and a page size of 2 makes five
	 * activities take three pages.
	 */
	private static final ConnectorSession SESSION = new ConnectorSession(
			Map.of("OAuthAccessToken", "token-1", "Tenant", "acme", "OAuthClientId", "client-9", "PAGESIZE", "2"));

	@BeforeAll
	static void startServer() throws Exception {
		server = new AdobeTargetServer(Path.of("stubs/adobetarget"), "acme", "token-1");
		System.setProperty("adobetarget.url", server.getUrl());
	}

	@AfterAll
	static void stopServer() {
		System.clearProperty("adobetarget.url");
		server.stop();
	}

	/** Reads one page of the query, given the token the page before left. */
	static ConnectorReply read(ConnectorSession session, SqlQuery query, String token) throws ServiceException {
		return read(session, query, token, 0);
	}

	/** Reads one page of the query from the caller's offset, given the token the page before left. */
	static ConnectorReply read(ConnectorSession session, SqlQuery query, String token, int offset) throws ServiceException {
		ConnectorReply reply = new ConnectorReply();
		if (token != null) {
			// The previous reply's token goes in as the rows@next attribute, which tells the
			// fetcher which page to read next.
			reply.getOutput().setAttribute("rows@next", token);
		}
		new PaginatedFetcher().execute(session, new ConnectorRequest(query, new RowRange(offset, 0)), reply);
		return reply;
	}

	/** Reads every page of the query from the caller's offset and gives the column's values. */
	static List<String> readAll(SqlQuery query, int offset, String column) throws ServiceException {
		List<String> values = new ArrayList<String>();
		String token = null;
		int pages = 0;
		do {
			ConnectorReply reply = read(SESSION, query, token, offset);
			reply.getOutput().getRows().forEach(row -> values.add(row.get(column)));
			token = reply.getPageState().getNextPageToken();
			pages++;
		} while (token != null && pages < 5);
		return values;
	}

	@Test
	void readsATablePageByPage() throws ServiceException {
		assertEquals(List.of("Home banner", "Checkout flow", "Search box", "Mobile menu", "Spring sale"),
				readAll(SqlQuery.builder("Activities").build(), 0, "Name"));
		// An offset of 1 skips the first row, leaving ids 2 to 5.
		assertEquals(List.of("2", "3", "4", "5"), readAll(SqlQuery.builder("Activities").build(), 1, "Id"));
	}

	@Test
	void sendsTheFiltersThatTheServerApplies() throws ServiceException {
		TableMetadata activities = TableMetadata.of(SESSION, "Activities");
		SqlQuery ofType = SqlQuery.builder("Activities").withWhereClause(new WhereClause(
				new ComparisonExpression(new ColumnReference(activities.getColumn("Type")), Operator.EQUAL, new LiteralExpression("ab")))).build();
		// Type = ab is sent to the server as a filter and gives ids 1, 3 and 5; Audiences Id = 7
		// gives a single row.
		assertEquals(List.of("1", "3", "5"), readAll(ofType, 0, "Id"));
		TableMetadata audiences = TableMetadata.of(SESSION, "Audiences");
		SqlQuery audience = SqlQuery.builder("Audiences").withWhereClause(new WhereClause(
				new ComparisonExpression(new ColumnReference(audiences.getColumn("Id")), Operator.EQUAL, new LiteralExpression("7")))).build();
		assertEquals(List.of("Returning visitors"), readAll(audience, 0, "Name"));
	}

	private static SqlQuery ofActivity(String table, String id, String type) throws ServiceException {
		TableMetadata metadata = TableMetadata.of(SESSION, table);
		// ActivityId and ActivityType are joined with the flag true, the form that ActivityFilter
		// turns into an activities/type/id path.
		SqlExpression condition = new LogicalExpression(
				new ComparisonExpression(new ColumnReference(metadata.getColumn("ActivityId")), Operator.EQUAL, new LiteralExpression(id)), true,
				new ComparisonExpression(new ColumnReference(metadata.getColumn("ActivityType")), Operator.EQUAL, new LiteralExpression(type)));
		return SqlQuery.builder(table).withWhereClause(new WhereClause(condition)).build();
	}

	@Test
	void mapsColumnsThroughTheSchemaAndCopiesMirroredFilters() throws ServiceException {
		List<Map<String, String>> experiences = read(SESSION, ofActivity("Experiences", "5", "ab"), null).getOutput().getRows();
		assertEquals(2, experiences.size());
		// Column names come through the schema's mapping, and the second row has ExperienceId 1.
		// ActivityId and ActivityType are copied from the filter into every row.
		assertEquals("1", experiences.get(1).get("ExperienceId"));
		assertEquals("Experience B", experiences.get(1).get("Name"));
		for (Map<String, String> row : experiences) {
			assertEquals("5", row.get("ActivityId"));
			assertEquals("ab", row.get("ActivityType"));
		}
		// An array value is kept as JSON text, [7]; a nested object in Metrics comes back as its
		// JSON.
		assertEquals("[7]", experiences.get(0).get("AudienceIds"));
		Map<String, String> metric = read(SESSION, ofActivity("Metrics", "5", "ab"), null).getOutput().getRows().get(0);
		assertEquals("{\"type\":\"count_once\"}", metric.get("Action"));
	}

	@Test
	void readsNotFoundAsNoRowsAndRefusesAWrongToken() throws Exception {
		// An unknown activity gives no rows, not an error. A second server then answers every path
		// with 404 and no body, to check that an empty 404 also reads as no rows.
		assertTrue(read(SESSION, ofActivity("Experiences", "999", "ab"), null).getOutput().getRows().isEmpty());
		HttpServer emptyNotFound = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		emptyNotFound.createContext("/", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		emptyNotFound.start();
		// The property points at the second server only inside the try, and the finally block
		// restores it so later tests reach the main server.
		System.setProperty("adobetarget.url", "http://127.0.0.1:" + emptyNotFound.getAddress().getPort() + "/");
		try {
			assertTrue(read(SESSION, SqlQuery.builder("Offers").build(), null).getOutput().getRows().isEmpty());
		} finally {
			System.setProperty("adobetarget.url", server.getUrl());
			emptyNotFound.stop(0);
		}
		// A token the server does not accept gives ServiceException with code Unauthorized.
		ConnectorSession wrongToken = new ConnectorSession(Map.of("OAuthAccessToken", "token-2", "Tenant", "acme", "OAuthClientId", "client-9"));
		ServiceException refused = assertThrows(ServiceException.class,
				() -> read(wrongToken, SqlQuery.builder("Offers").build(), null));
		assertEquals("The access token is not valid.", refused.getMessage());
		assertEquals("Unauthorized", refused.getCode());
	}
}
