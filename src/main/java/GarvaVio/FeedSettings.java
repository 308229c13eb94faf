package GarvaVio;

/**
 * The settings of a remote feed, kept in a context's feedSettings by the feed's cache key.
 */
public class FeedSettings {
	/** The HTTP method: POST or PUT send the request data; otherwise the feed is read by GET. */
	public String method;

	public FeedSettings(String method) {
		this.method = method;
	}
}
