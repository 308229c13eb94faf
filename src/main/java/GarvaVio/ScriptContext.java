package GarvaVio;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Stack;

/**
 * The context a script runs in: its items by name, its output, its continuation (the
 * processor the blocks it pushes go to) and the state it shares with its child contexts.
 */
public class ScriptContext {
	public ScriptState state = new ScriptState();
	public Object session;
	public Hashtable<String, DataItem> items = new Hashtable<String, DataItem>();
	/** The paths of the scripts being run, the innermost on top. */
	public Stack pathStack = new Stack();
	/** The settings of remote feeds by their cache key. */
	public Hashtable feedSettings = new Hashtable();
	/** The stream of the response the output belongs to, handed on to child contexts. */
	public OutputStream responseStream;
	private OutputStream out;
	private BlockProcessor continuation;
	private DataItem executionItem = new DataItem();
	private DataItem thisItem = executionItem;
	private DataItem currentItem = new DataItem();
	private String position;

	public ScriptContext(BlockProcessor continuation, OutputStream out) {
		this.continuation = continuation;
		this.out = out;
	}

	/** Creates a context for a template run by this one: its blocks go to the processor. */
	public ScriptContext createChild(BlockProcessor processor, OutputStream responseStream, OutputStream out) {
		ScriptContext child = new ScriptContext(processor, out);
		child.responseStream = responseStream;
		return child;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	public void setOutputStream(OutputStream out) {
		this.out = out;
	}

	/** Writes to the output; a context without one drops what it is given. */
	public void write(byte[] data) throws ServiceException {
		try {
			if (out != null) {
				out.write(data);
			}
		} catch (IOException e) {
			throw new ServiceException("rsb:write", ExceptionUtil.getMessage(e), e);
		}
	}

	public BlockProcessor getContinuation() {
		return continuation;
	}

	/** Sets the continuation and gets the one it replaces. */
	public BlockProcessor setContinuation(BlockProcessor continuation) {
		BlockProcessor previous = this.continuation;
		this.continuation = continuation;
		return previous;
	}

	/** Finds an item of this context, or null. */
	public DataItem findItem(String name) {
		return items.get(name);
	}

	/** Gets an item, created in this context when it has none of that name. */
	public DataItem getItem(String name) {
		DataItem item = findItem(name);
		return item != null ? item : getLocalItem(name);
	}

	/** Gets a new item of that name local to this context, in place of one it had. */
	public DataItem getLocalItem(String name) {
		DataItem item = new DataItem(name);
		items.put(name, item);
		return item;
	}

	/** Gets the input item, "_input". */
	public DataItem getInputItem() {
		return getItem("_input");
	}

	/** Makes the input item the item the script processes. */
	public void useInputItem() {
		currentItem = getInputItem();
	}

	/** Gets the item the script processes: a block of a call, a value of an enum. */
	public DataItem getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(DataItem item) {
		currentItem = item;
	}

	/** Gets the item of the running tag: its parameters, the path being run. */
	public DataItem getThisItem() {
		return thisItem;
	}

	/** Replaces the item of the running tag until {@link #resetThisItem()}. */
	public void setThisItem(DataItem item) {
		thisItem = item;
	}

	public void resetThisItem() {
		thisItem = executionItem;
	}

	/** Gets the item of the run, which the item of the running tag replaces for a time. */
	public DataItem getExecutionItem() {
		return executionItem;
	}

	/** Gets an operation registered in the state by its path. */
	public ScriptOperation getOperation(String path) throws ServiceException {
		ScriptOperation operation = (ScriptOperation) state.find(path, ScriptState.OPERATION);
		if (operation == null) {
			throw new ServiceException(ScriptUtil.getErrorCode(path), "The operation '" + path + "' does not exist.");
		}
		return operation;
	}

	/** Finds the text of a script the state holds for a path, or null. */
	public String findScript(String path) {
		return (String) state.find(path, ScriptState.SCRIPT);
	}

	/** Opens a resource of the class path, or gets null. */
	public InputStream openStream(String path) {
		return ScriptContext.class.getClassLoader().getResourceAsStream(path);
	}

	public ScriptState getState() {
		return state;
	}

	/** Gets the data a feed request sends: the input item. */
	public RequestData getRequestData() {
		return new RequestData(getInputItem());
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void pushTag(ScriptElement tag) {
		TraceLog.trace("enter", new Object[] { position, tag });
	}

	public void popTag(ScriptElement tag) {
		TraceLog.trace("exit", new Object[] { position, tag });
	}

	public void reportError(ScriptElement tag, ServiceException e) {
		TraceLog.trace("error", new Object[] { position, tag, e.getCode(), e.getMessage() });
	}
}
