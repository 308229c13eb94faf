package GarvaVio;

/**
 * rsb:finally: its body runs after its parent's work, whether that failed or not.
 */
public class FinallyBlock implements ScriptElement {
	static final TagName TAG = new TagName("finally", "rsb:finally", "api:finally", "arc:finally");
	private final TagElement element;

	public FinallyBlock(TagElement element) {
		this.element = element;
	}

	@Override
	public void execute(ScriptContext ctx) throws ServiceException {
		element.executeChildren(ctx, true);
	}
}
