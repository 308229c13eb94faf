package GarvaVio;

/**
 * Changes the flow of a script rather than reporting an error: it passes operation steps as it is.
 */
public class ControlException extends ServiceException {
	public ControlException(String code, String message) {
		super(code, message);
	}
}
