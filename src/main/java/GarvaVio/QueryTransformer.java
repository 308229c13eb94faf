package GarvaVio;

/**
 * Turns a query into the request that the server runs.
 */
public interface QueryTransformer {
	void build() throws ServiceException;

	String getRequestUrl();
}
