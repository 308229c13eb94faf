/*
 * Reads every activity from a local AdobeTargetServer and prints each row's Id, Type, Name and
 * State, separated by tabs. It uses the same token loop as PaginatedFetcherTest.readAll but has no
 * page cap. Each round passes the last reply's next page token in as rows@next, and the loop stops
 * when a reply has none.
 */
package GarvaVio;

import java.nio.file.Path;
import java.util.Map;

import adobetarget.AdobeTargetServer;

/**
 * The README's example: starts the Adobe Target stand-in and reads its activities through
 * PaginatedFetcher, two rows a page.
 */
public class ReadActivitiesExample {

	public static void main(String[] args) throws Exception {
		AdobeTargetServer server = new AdobeTargetServer(Path.of("stubs/adobetarget"), "acme", "example-token");
		// The fetcher reads the server's URL from this property, so it must be set before the
		// first execute.
		System.setProperty("adobetarget.url", server.getUrl());
		ConnectorSession session = new ConnectorSession(
				Map.of("OAuthAccessToken", "example-token", "Tenant", "acme", "OAuthClientId", "example", "PAGESIZE", "2"));
		try {
			String token = null;
			do {
				ConnectorReply reply = new ConnectorReply();
				if (token != null) {
					reply.getOutput().setAttribute("rows@next", token);
				}
				new PaginatedFetcher().execute(session, new ConnectorRequest(SqlQuery.builder("Activities").build(), new RowRange(0, 0)), reply);
				for (Map<String, String> row : reply.getOutput().getRows()) {
					System.out.println(row.get("Id") + "\t" + row.get("Type") + "\t" + row.get("Name") + "\t" + row.get("State"));
				}
				token = reply.getPageState().getNextPageToken();
			} while (token != null);
		} finally {
			server.stop();
		}
	}
}
