package GarvaVio;

/**
 * Checks the parent a tag is placed in.
 */
public final class ElementValidator {

	private ElementValidator() {
	}

	/** Fails when the tag has no parent element to be placed in. */
	public static void validate(TagElement parent) throws TagException {
		if (parent == null) {
			throw new TagException(null, "The element is not within a script.", null);
		}
	}
}
