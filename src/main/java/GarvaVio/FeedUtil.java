package GarvaVio;

import java.util.Map;
import java.util.Vector;

/**
 * Helpers of remote feeds.
 */
public final class FeedUtil {

	private FeedUtil() {
	}

	/** Gets the key a feed's settings are kept by: its URL without the query. */
	public static String toCacheKey(String url) {
		int query = url.indexOf('?');
		return query < 0 ? url : url.substring(0, query);
	}

	/** Gets the body of a request: its data form-encoded, name=value joined by &amp;. */
	public static String toRequestBody(RequestData data) {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Vector<String>> attribute : data.values.attributes.entrySet()) {
			for (String value : attribute.getValue()) {
				body.append(body.length() == 0 ? "" : "&").append(StringUtil.encodeUrl(attribute.getKey()))
					.append('=').append(StringUtil.encodeUrl(value));
			}
		}
		return body.toString();
	}
}
