package GarvaVio;

/**
 * An error of a script element: its code is the name of the tag.
 */
public class TagException extends ServiceException {
	/** The element the error is about. */
	public final TagElement element;

	public TagException(String name, String message, TagElement element) {
		super(name, message);
		this.element = element;
	}
}
