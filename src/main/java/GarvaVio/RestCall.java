package GarvaVio;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;

import org.json.JSONException;

/**
 * Sends a REST request over HTTP and feeds the fetcher with its reply, made ready by the JSON
 * preprocessor. An error status, checked before the body is read, raises an {@link HttpException}
 * with the message and code found at the request's error paths, if its body is JSON.
 */
public class RestCall {
	private final RestRequest request;
	private final JsonFetcher fetcher;
	private JsonRootPreprocessor preprocessor = new JsonRootPreprocessor();

	public RestCall(RestRequest request, JsonFetcher fetcher) {
		this.request = request;
		this.fetcher = fetcher;
	}

	public void setPreprocessor(JsonRootPreprocessor preprocessor) {
		this.preprocessor = preprocessor;
	}

	public void send() throws ServiceException {
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(request.getUrl()))
				.method(request.getMethod(), HttpRequest.BodyPublishers.noBody());
		for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
			builder.header(header.getKey(), header.getValue());
		}
		HttpResponse<String> response;
		try {
			response = HttpClient.newHttpClient().send(builder.build(), HttpResponse.BodyHandlers.ofString());
		} catch (IOException | InterruptedException e) {
			throw new ServiceException("http", "The request to " + request.getUrl() + " failed: " + e.getMessage(), e);
		}
		if (response.statusCode() >= 400) {
			String message = null;
			String code = null;
			try {
				Object document = preprocessor.process(response.body());
				message = firstValueAt(document, request.getErrorMessagePaths());
				code = firstValueAt(document, request.getErrorCodePaths());
			} catch (JSONException e) {
				// a body that is no JSON holds no message or code
			}
			throw new HttpException(code != null ? code : String.valueOf(response.statusCode()),
					message != null ? message : "HTTP error " + response.statusCode(), response.statusCode());
		}
		fetcher.read(preprocessor.process(response.body()));
	}

	private static String firstValueAt(Object document, Iterable<String> paths) {
		for (String path : paths) {
			Object value = JsonFetcher.valueAt(document, path);
			if (value != null) {
				return value.toString();
			}
		}
		return null;
	}
}
