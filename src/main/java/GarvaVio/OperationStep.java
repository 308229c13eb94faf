/*
 * Script step that runs an operation, found either by path or passed in directly. On each execute
 * it re-parses its inputs and builds an OperationInfo handler once. In "info" mode it only
 * describes the operation. Otherwise it resolves inputs, sets up cursors and runs the operation,
 * or replays cached records. Errors are mapped to ServiceExceptions carrying a code, and records
 * the operation pushes back through process are forwarded to the script's continuation.
 */
package GarvaVio;

public class OperationStep implements BlockProcessor, ExecutableStep {
	private String name;
	private String path;
	private String input = "";
	private String suffix = "";
	private ScriptOperation operation;
	
	private DataItem inputItem = new DataItem();

	private OperationInfo handler = null;
	
	private BlockProcessor next = null;
	
	public OperationStep(String path) throws ServiceException {
		// Keeps the raw text in input; path is what parseInputs leaves after pulling inputs out
		// into inputItem.
		this.input = path;
		this.path = ScriptUtil.parseInputs(path, this.inputItem);
		this.name = this.path;
	}
	
	public OperationStep(ScriptOperation operation) throws ServiceException {
		this.operation = operation;
		this.path = ScriptUtil.getOperationPath(operation); 
		// Steps built from an operation object have no input text, so parsing in execute works on
		// just the suffix.
		this.name = "RSBOperation";
	}
	
	@Override
	public void execute(ScriptContext ctx, boolean terminal) throws ServiceException {
		// A fresh item on each run keeps inputs from a previous execution from piling up.
		inputItem = new DataItem();
		
		if (this.operation == null) {
			// Path-built steps look their operation up lazily on first execute and reuse it
			// afterwards.
			this.operation = ctx.getOperation(this.path);
		}
			
		// parse the input and output values
		ScriptUtil.parseInputs(this.input + this.suffix, inputItem);
		
		runWithHandler(this.operation, ctx);
	}
	
	private void runOperation(ScriptOperation operation, OperationContext ctx) throws ServiceException {
		// A result other than -1 means cached records exist: the current input is stored under
		// those flags and the cached blocks are loaded and flushed one by one instead of running
		// the operation.
		int flags = ResultCache.lookup(operation);
		
		if (flags != -1) {
			// replay cached records instead of running the operation
			ResultCache.store(new ItemCursor(((ItemCursor) ctx.getInputCursor()).current().select("*", true)), flags);
					
			DataRecord[] blocks = ResultCache.get(flags);
			
			for (int i = 0; i < blocks.length; i++) {
				ctx.getOutputCursor().load(blocks[i]);
				
				ctx.flush();
			}
		} else {
			InterruptCallback callback = null;
			
			if (operation instanceof InterruptibleOperation && ctx.getProperty("interruptcallback") != null) {
				callback = (InterruptCallback) ctx.getProperty("interruptcallback");
				
				// finished is called in the finally block, so every started call is paired with
				// finished even when run throws.
				callback.started((InterruptibleOperation) operation);
			}
			
			try {
				operation.run(ctx);		
			} finally {
				if (callback != null) {
					callback.finished((InterruptibleOperation) operation);
				}				
			}
		}
	}
	
	public void runWithHandler(ScriptOperation operation, ScriptContext ctx) throws ServiceException {
		// The handler is built once and kept for later runs.
		if (handler == null) {
			handler = new OperationInfo(null, this.name);
			
			String corefunc = operation.getCoreFunction();
			
			if (corefunc != null) {
				handler.setCoreFunctions(new String[] { corefunc });
			}
		}
		
		// In "info" mode the operation is only described, never run.
		if (ctx.state.mode != null && ctx.state.mode.equals("info")) {
			handler.describe(ctx);
		} else {
			// resolve the inputs
			this.inputItem.merge(ctx.getInputItem());
			
			DataItem block = handler.resolveInputs(this.inputItem, ctx);
			
			// When the handler could not resolve the inputs, the raw inputs are merged so the
			// operation still sees them.
			if (!handler.inputsResolved) {
				block.merge(this.inputItem);
			}
				
			ItemCursor blocks = new ItemCursor(block);
			ItemCursor data = new ItemCursor(ctx.getCurrentItem());
			ItemCursor params = new ItemCursor(ctx.getThisItem());
			DataItem thisblock = ctx.getThisItem();
	
			String datacursor = handler.getDataCursor();	
	
			// Saved so process can forward output records to the step that follows.
			next = ctx.getContinuation();
	
			if (!ScriptUtil.isEmpty(datacursor)) {
				data.moveTo(datacursor);
			}
	
			try {			 
				// _path holds the current script path only while the operation runs; the finally
				// block clears it.
				thisblock.setAttribute("_path", (String) ctx.pathStack.peek());
				
				runOperation(operation, new OperationContext(ctx, blocks, data, params, this));
			} catch (Exception e) {				
				// Tag and control exceptions pass through unchanged. A ServiceException keeps its
				// own code when it has a non-empty one; otherwise it, like any other exception, is
				// wrapped with a code derived from the step's path.
				if (e instanceof TagException) {
					throw (TagException) e;
				}
	
				if (e instanceof ControlException) {
					throw (ControlException) e;
				}
				
				if (e instanceof ServiceException) {
					if (((ServiceException) e).getCode() != null && ((ServiceException) e).getCode().length() != 0) {
						throw (ServiceException) e;
					} else {
						throw new ServiceException(ScriptUtil.getErrorCode(this.path), ((ServiceException) e).getMessage(), e);
					}
				}
				
				throw new ServiceException(ScriptUtil.getErrorCode(this.path), e.getMessage(), e);
			} finally {			
				thisblock.setValues("_path", null);
			}
		}
	}
		
	@Override
	public void process(ScriptContext ctx, DataItem block) throws ServiceException {
		// Without a continuation, output records are dropped.
		if (next != null) {
			// hand the block to the next step
			DataItem executionItem = ctx.getExecutionItem();
			DataItem thisItem = ctx.getThisItem(); 
			
			// The two items are merged only when they are different objects, so the same item is
			// never merged into itself.
			if (executionItem != thisItem) {
				// overwrite the execution context only if it was replaced by the operation
				executionItem.merge(thisItem);
			}

			next.process(ctx, block);
		}
	}
}
