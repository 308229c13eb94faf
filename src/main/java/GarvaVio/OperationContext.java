package GarvaVio;

/**
 * What an operation runs with: the cursor on its input, the cursor it writes its output
 * blocks on, its parameters, and the step each flushed block is handed to.
 */
public class OperationContext {
	private final ScriptContext context;
	private final ItemCursor input;
	private final ItemCursor output;
	private final ItemCursor parameters;
	private final OperationStep step;

	public OperationContext(ScriptContext context, ItemCursor input, ItemCursor output, ItemCursor parameters, OperationStep step) {
		this.context = context;
		this.input = input;
		this.output = output;
		this.parameters = parameters;
		this.step = step;
	}

	public ItemCursor getInputCursor() {
		return input;
	}

	public ItemCursor getOutputCursor() {
		return output;
	}

	/** Gets the cursor on the item of the running tag: "_path" is the path of the script. */
	public ItemCursor getParameterCursor() {
		return parameters;
	}

	/** Gets a property the state stores, or null. */
	public Object getProperty(String name) {
		return context.getState().find(name, ScriptState.PROPERTY);
	}

	/** Hands the output block to the step and stands on a new one. */
	public void flush() throws ServiceException {
		DataItem block = output.current();
		step.process(context, block);
		output.moveTo(block.name);
	}
}
