package GarvaVio;

import java.util.Hashtable;

/**
 * An error status of an HTTP reply; its attribute {@code http.status_code} holds the status.
 */
public class HttpException extends ServiceException {
	private final Hashtable<String, String> attributes = new Hashtable<String, String>();

	public HttpException(String code, String message, int statusCode) {
		super(code, message);
		attributes.put("http.status_code", String.valueOf(statusCode));
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}
}
