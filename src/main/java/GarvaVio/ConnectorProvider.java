package GarvaVio;

/**
 * Gives the query rewriters the caller's session.
 */
public class ConnectorProvider {
	private final ConnectorSession session;

	public ConnectorProvider(ConnectorSession session) {
		this.session = session;
	}

	public ConnectorSession getSession() {
		return session;
	}
}
