package GarvaVio;

/**
 * A value that cannot be converted to its column's type.
 */
public class ConversionException extends ServiceException {

	public ConversionException(String message) {
		super("conversion", message);
	}
}
