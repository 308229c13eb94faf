package GarvaVio;

/**
 * rsb:call op="name?input=value": runs an OperationStep for the operation and runs its body
 * once for each block the operation outputs; the body sees the block as the current item.
 */
public class CallElement implements BlockProcessor, ScriptElement {
	static final TagName TAG = new TagName("call", "rsb:call", "api:call", "arc:call");
	private final TagElement element;
	private final Expression op;
	private BlockProcessor outer;
	private DataItem pending;

	public CallElement(TagElement element) {
		this.element = element;
		this.op = new Expression(element.getParameter("op"), element);
	}

	@Override
	public void execute(ScriptContext ctx) throws ServiceException {
		DataItem current = ctx.getCurrentItem();
		outer = ctx.setContinuation(this);
		pending = null;
		try {
			new OperationStep(op.evaluate(ctx)).execute(ctx, true);
			if (pending != null) {
				runBody(ctx, pending, true);
			}
		} finally {
			ctx.setContinuation(outer);
			ctx.setCurrentItem(current);
		}
	}

	/** Runs the body for the block before this one: only after the last is the last known. */
	@Override
	public void process(ScriptContext ctx, DataItem block) throws ServiceException {
		if (pending != null) {
			runBody(ctx, pending, false);
		}
		pending = DataItem.copy(block, true);
	}

	private void runBody(ScriptContext ctx, DataItem block, boolean last) throws ServiceException {
		ctx.setCurrentItem(block);
		ctx.setContinuation(outer);
		try {
			element.executeChildren(ctx, last);
		} finally {
			ctx.setContinuation(this);
		}
	}
}
