/*
 * Stand-in for the Adobe Target REST API (https://mc.adobe.io/), which cannot be reached from here.
 * An HTTP server on loopback that serves, for one tenant, the collections activities, audiences,
 * offers, properties and mboxes from the JSON files beside it, a page at a time by the parameters
 * limit and offset, with the total; any other parameter that names a field of the items (in any
 * case) keeps only the items whose field equals its value. An activity's detail, with its
 * experiences, locations and metrics, is at /activities/<type>/<id>, an audience's and a
 * property's at /audiences/<id> and /properties/<id>. It answers 401 with an error in its JSON
 * body to a Bearer token other than its own, and 404 to anything else.
 */
package adobetarget;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class AdobeTargetServer {
	private static final List<String> COLLECTIONS = List.of("activities", "audiences", "offers", "properties", "mboxes");
	private final Path dataFolder;
	private final String tenant;
	private final String token;
	private final HttpServer server;

	/** Starts the server on a free loopback port. */
	public AdobeTargetServer(Path dataFolder, String tenant, String token) throws IOException {
		this.dataFolder = dataFolder;
		this.tenant = tenant;
		this.token = token;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The base address, to set as the system property adobetarget.url. */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				JSONObject error = new JSONObject().put("code", "Unauthorized").put("message", "The access token is not valid.");
				reply(exchange, 401, new JSONObject().put("errors", new JSONArray().put(error)));
				return;
			}
			String[] path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "").split("/+");
			JSONObject body = null;
			if (path.length == 3 && path[0].equals(tenant) && path[1].equals("target") && COLLECTIONS.contains(path[2])) {
				body = page(path[2], exchange.getRequestURI().getRawQuery());
			} else if (path.length == 4 && path[0].equals(tenant) && path[1].equals("target") && List.of("audiences", "properties").contains(path[2])) {
				body = withId(read(path[2]), path[3]);
			} else if (path.length == 5 && path[0].equals(tenant) && path[1].equals("target") && path[2].equals("activities")) {
				body = withId(keep(read("activities"), "type", path[3]), path[4]);
			}
			if (body == null) {
				reply(exchange, 404, new JSONObject().put("message", "Not found."));
			} else {
				reply(exchange, 200, body);
			}
		} catch (RuntimeException e) {
			reply(exchange, 500, new JSONObject().put("message", String.valueOf(e)));
		}
	}

	private JSONArray read(String collection) throws IOException {
		return new JSONArray(Files.readString(dataFolder.resolve(collection + ".json")));
	}

	/**
	 * The page of a collection that the query's limit and offset ask for, of the items that its
	 * other parameters keep; the details of activities left out.
	 */
	private JSONObject page(String collection, String query) throws IOException {
		int limit = Integer.MAX_VALUE;
		int offset = 0;
		JSONArray all = read(collection);
		for (String parameter : query == null ? new String[0] : query.split("&")) {
			String[] pair = parameter.split("=", 2);
			String value = URLDecoder.decode(pair.length > 1 ? pair[1] : "", StandardCharsets.UTF_8);
			if (pair[0].equals("limit")) {
				limit = Integer.parseInt(value);
			} else if (pair[0].equals("offset")) {
				offset = Integer.parseInt(value);
			} else {
				all = keep(all, URLDecoder.decode(pair[0], StandardCharsets.UTF_8), value);
			}
		}
		JSONArray items = new JSONArray();
		for (int i = offset; i < all.length() && i - offset < limit; i++) {
			JSONObject item = new JSONObject(all.getJSONObject(i).toMap());
			item.remove("experiences");
			item.remove("locations");
			item.remove("metrics");
			items.put(item);
		}
		return new JSONObject().put("total", all.length()).put("offset", offset).put("limit", limit).put(collection, items);
	}

	/** The items whose field, named in any case, equals the value; all of them when none has the field. */
	private static JSONArray keep(JSONArray items, String field, String value) {
		JSONArray kept = new JSONArray();
		boolean named = false;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			for (String key : item.keySet()) {
				if (key.equalsIgnoreCase(field)) {
					named = true;
					if (String.valueOf(item.get(key)).equals(value)) {
						kept.put(item);
					}
				}
			}
		}
		return named ? kept : items;
	}

	/** The item with the id, or null. */
	private static JSONObject withId(JSONArray items, String id) {
		JSONArray kept = keep(items, "id", id);
		return kept.isEmpty() ? null : kept.getJSONObject(0);
	}

	private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
