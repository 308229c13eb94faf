package GarvaVio;

/**
 * The exception the whole project throws: a code that says what failed and its message.
 */
public class ServiceException extends Exception {
	private final String code;

	public ServiceException(String code, String message) {
		super(message);
		this.code = code;
	}

	public ServiceException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	/** Gets the error code. */
	public String getCode() {
		return code;
	}
}
