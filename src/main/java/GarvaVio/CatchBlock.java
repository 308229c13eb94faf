package GarvaVio;

/**
 * rsb:catch: its body handles an error of its parent's work.
 */
public class CatchBlock implements ScriptElement {
	static final TagName TAG = new TagName("catch", "rsb:catch", "api:catch", "arc:catch");
	private final TagElement element;
	private ServiceException exception;
	private boolean handled;

	public CatchBlock(TagElement element) {
		this.element = element;
	}

	/** Sets the error to handle. */
	public void setException(ServiceException exception) {
		this.exception = exception;
		this.handled = false;
	}

	@Override
	public void execute(ScriptContext ctx) throws ServiceException {
		element.executeChildren(ctx, true);
		handled = exception != null;
	}

	/** Whether the last run handled the error it was set. */
	public boolean isHandled() {
		return handled;
	}
}
