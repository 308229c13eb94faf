package GarvaVio;

/**
 * Exception helpers.
 */
public final class ExceptionUtil {

	private ExceptionUtil() {
	}

	/** Gets the message of an exception, or its class name when it has none. */
	public static String getMessage(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}
}
