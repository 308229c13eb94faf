package GarvaVio;

/**
 * The settings a dialect connects with: the name of the connection and its connect string.
 */
public class ConnectionModel {
	private final String name;
	private final String connectString;

	public ConnectionModel(String name, String connectString) {
		this.name = name;
		this.connectString = connectString;
	}

	public String getName() {
		return name;
	}

	public String getConnectString() {
		return connectString;
	}
}
