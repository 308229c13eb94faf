package GarvaVio;

/**
 * Ends the rendering of a template early; rsb:render takes it as the template's end.
 */
public class BreakException extends ControlException {
	public BreakException(String code, String message) {
		super(code, message);
	}
}
