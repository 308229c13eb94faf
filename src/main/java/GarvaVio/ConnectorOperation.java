package GarvaVio;

/**
 * An operation a connector runs for a request of the caller's session, writing its reply.
 */
public interface ConnectorOperation {
	void execute(ConnectorSession session, ConnectorRequest request, ConnectorReply reply) throws ServiceException;
}
