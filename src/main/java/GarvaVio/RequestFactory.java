package GarvaVio;

/**
 * Creates the REST requests of a connection.
 */
public final class RequestFactory {

	private RequestFactory() {
	}

	public static RestRequest create(ConnectionProperties connection) {
		return new RestRequest();
	}
}
