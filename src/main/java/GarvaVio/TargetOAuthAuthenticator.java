package GarvaVio;

/**
 * The OAuth settings of an Adobe Target connection.
 */
public final class TargetOAuthAuthenticator {

	private TargetOAuthAuthenticator() {
	}

	/** Gets the client id, the connection property OAuthClientId. */
	public static String getClientId(ConnectionProperties connection) {
		return connection.getProperty("OAuthClientId");
	}
}
