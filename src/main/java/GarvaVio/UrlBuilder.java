package GarvaVio;

import java.util.Vector;

/**
 * Builds a URL from a base address, path parts joined by single slashes, and query parameters.
 */
public class UrlBuilder {
	private final StringBuilder path;
	private final Vector<String[]> parameters = new Vector<String[]>();

	public UrlBuilder(String baseUrl) {
		path = new StringBuilder(baseUrl);
	}

	/** Appends a part to the path, with one slash between it and the path before. */
	public void appendPath(String part) {
		while (path.length() > 0 && path.charAt(path.length() - 1) == '/') {
			path.setLength(path.length() - 1);
		}
		path.append('/').append(part.replaceFirst("^/+", ""));
	}

	public void addParameter(String name, String value) {
		parameters.add(new String[] { name, value });
	}

	/**
	 * Builds the URL.
	 *
	 * @param encode whether the parameter names and values are URL-encoded
	 */
	public String build(boolean encode) {
		StringBuilder url = new StringBuilder(path);
		for (int i = 0; i < parameters.size(); i++) {
			String[] parameter = parameters.get(i);
			url.append(i == 0 ? '?' : '&');
			url.append(encode ? StringUtil.encodeUrl(parameter[0]) : parameter[0]).append('=');
			url.append(encode ? StringUtil.encodeUrl(parameter[1]) : parameter[1]);
		}
		return url.toString();
	}
}
