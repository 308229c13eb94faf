package GarvaVio;

/**
 * rsb:push: hands the current item on to the context's continuation.
 */
public class PushElement implements ScriptElement {
	static final TagName TAG = new TagName("push", "rsb:push", "api:push", "arc:push");

	@Override
	public void execute(ScriptContext ctx) throws ServiceException {
		ctx.getContinuation().process(ctx, ctx.getCurrentItem());
	}
}
