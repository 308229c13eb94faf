package GarvaVio;

/**
 * A tag handler that takes its children itself when the script is parsed.
 */
public interface TagHandler {
	void addChild(TagElement child) throws TagException;
}
