package GarvaVio;

/**
 * A remote feed that cannot be read.
 */
public class RemoteFeedException extends Exception {
	/**
	 * Only the message is kept, with no cause attached.
	 */
	public RemoteFeedException(String message) {
		super(message);
	}
}
