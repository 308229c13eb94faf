package GarvaVio;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An HTTP request to a REST service: its method, URL and headers, and the JSON paths where the
 * service's answer puts its error messages and codes.
 */
public class RestRequest {
	private String method = "GET";
	private String url;
	private final Hashtable<String, String> headers = new Hashtable<String, String>();
	private final Vector<String> errorMessagePaths = new Vector<String>();
	private final Vector<String> errorCodePaths = new Vector<String>();

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Adds a header; one whose value is null is not sent. */
	public void addHeader(String name, String value) {
		if (value != null) {
			headers.put(name, value);
		}
	}

	public Hashtable<String, String> getHeaders() {
		return headers;
	}

	public void setAuthorization(String value) {
		addHeader("Authorization", value);
	}

	public void setContentType(String value) {
		addHeader("Content-Type", value);
	}

	public Vector<String> getErrorMessagePaths() {
		return errorMessagePaths;
	}

	public Vector<String> getErrorCodePaths() {
		return errorCodePaths;
	}
}
