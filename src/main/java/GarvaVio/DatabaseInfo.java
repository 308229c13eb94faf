package GarvaVio;

/**
 * The database product behind a data source: its name and version.
 */
public class DatabaseInfo {
	private final String productName;
	private final String productVersion;

	public DatabaseInfo(String productName, String productVersion) {
		this.productName = productName;
		this.productVersion = productVersion;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductVersion() {
		return productVersion;
	}
}
