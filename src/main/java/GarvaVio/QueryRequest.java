package GarvaVio;

/**
 * What the caller of a query asked for its result: the script function a JSONP result calls.
 */
public class QueryRequest {
	/** The JSONP callback, or null. */
	public final String callback;

	public QueryRequest(String callback) {
		// Null asks for a plain result with no JSONP wrapping.
		this.callback = callback;
	}
}
