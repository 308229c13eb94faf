package GarvaVio;

/**
 * A connection that reads a feed into a context.
 */
public interface FeedConnection {
	void fetchFeed(ScriptContext ctx, boolean content) throws ServiceException;
}
