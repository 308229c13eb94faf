package GarvaVio;

/**
 * Creates the ServiceExceptions of the project.
 */
public final class ErrorFactory {

	private ErrorFactory() {
	}

	/**
	 * Creates an error of the given code.
	 */
	public static ServiceException error(int code, String message, Object[] args) {
		return new ServiceException(String.valueOf(code), Messages.format(message, args));
	}

	/**
	 * Creates the error of a function: its code is the function's name, its message the
	 * formatted message behind that name.
	 */
	public static ServiceException create(String function, String message, Object[] args) {
		return new ServiceException(function, function + ": " + Messages.format(message, args));
	}
}
