/*
 * Checks RemoteFeedConnection.fetchFeed against a local HTTP server. A fetched feed of name=value
 * lines becomes the context item "feed". FeedSettings for a URL choose the HTTP method and send
 * the input item's attributes as the body. A feed error or a failed connection throws
 * ServiceException. Each test starts its own server, and stop closes it after the test.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class RemoteFeedConnectionTest {
	HttpServer server;
	/**
	 * JUnit creates a new instance for each test, so every test gets a fresh context.
	 */
	ScriptContext ctx = new ScriptContext(null, null);

	/** Serves /feed: name=value lines that echo the method and the body of the request. */
	String start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			// A body starting with fail gets errorcode and errormessage lines in place of the
			// echo.
			byte[] reply = StringUtil.getBytes(body.startsWith("fail")
				? "errorcode=E7\nerrormessage=Bad feed" : "title=News\nmethod=" + exchange.getRequestMethod() + "\nbody=" + body);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/feed";
	}

	@AfterEach
	void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	void readsAFeedIntoTheContext() throws Exception {
		// With no settings for the URL, the feed is fetched with GET.
		new RemoteFeedConnection(start() + "?q=1").fetchFeed(ctx, true);
		assertEquals("News", ctx.findItem("feed").getAttribute("title"));
		assertEquals("GET", ctx.findItem("feed").getAttribute("method"));
	}

	@Test
	void sendsTheRequestDataByTheFeedsSettings() throws Exception {
		String url = start();
		// The settings are stored under the cache key of the full URL with its query. The input
		// attribute a = "1 2" is sent form-encoded as a=1+2.
		ctx.feedSettings.put(FeedUtil.toCacheKey(url + "?q=1"), new FeedSettings("PUT"));
		ctx.getInputItem().setAttribute("a", "1 2");
		new RemoteFeedConnection(url + "?q=1").fetchFeed(ctx, true);
		assertEquals("PUT", ctx.findItem("feed").getAttribute("method"));
		assertEquals("a=1+2", ctx.findItem("feed").getAttribute("body"));
	}

	@Test
	void anErrorOfTheFeedOrItsServerFails() throws Exception {
		String url = start();
		// POST settings with the input attribute fail make the server send its error lines, whose
		// errorcode and errormessage become the exception's code and message.
		ctx.feedSettings.put(url, new FeedSettings("POST"));
		ctx.getInputItem().setAttribute("fail", "1");
		ServiceException e = assertThrows(ServiceException.class, () -> new RemoteFeedConnection(url).fetchFeed(ctx, true));
		assertEquals("E7", e.getCode());
		assertEquals("Bad feed", e.getMessage());

		int closed;
		// Binding port 0 and then closing the socket leaves a loopback port with nothing
		// listening, so the connection is refused. That failure gets the code rsb:remote_feed_call
		// and a message naming the URL.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
			closed = socket.getLocalPort();
		}
		String unreachable = "http://127.0.0.1:" + closed + "/feed";
		e = assertThrows(ServiceException.class, () -> new RemoteFeedConnection(unreachable).fetchFeed(ctx, true));
		assertEquals("rsb:remote_feed_call", e.getCode());
		assertTrue(e.getMessage().startsWith("Failed to get the feed '" + unreachable + "' because"), e.getMessage());
	}
}
