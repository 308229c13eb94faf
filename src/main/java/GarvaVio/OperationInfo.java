package GarvaVio;

import java.util.Arrays;
import java.util.Vector;

/**
 * Describes an operation or a template: its name, its core functions, the inputs it takes
 * and how its results are merged.
 */
public class OperationInfo {
	/** Whether the inputs were resolved from those the operation declares; it declares none. */
	public boolean inputsResolved;
	private final ResultMerger merger;
	private final String name;
	private String[] coreFunctions = new String[0];

	public OperationInfo(ResultMerger merger, String name) {
		this.merger = merger;
		this.name = name;
	}

	public void setCoreFunctions(String[] coreFunctions) {
		this.coreFunctions = coreFunctions;
	}

	/** Gets the merger of the results, or null. */
	public ResultMerger getMerger() {
		return merger;
	}

	/** Gets the item the operation's data go to; null for the current item. */
	public String getDataCursor() {
		return null;
	}

	/** Gets the block of the declared inputs: empty, as none are declared. */
	public DataItem resolveInputs(DataItem inputs, ScriptContext ctx) {
		return new DataItem(name);
	}

	/** Hands the continuation one block that describes the operation: its name and core functions. */
	public void describe(ScriptContext ctx) throws ServiceException {
		DataItem info = new DataItem("info");
		info.setAttribute("name", name);
		info.setValues("corefunction", new Vector<String>(Arrays.asList(coreFunctions)));
		ctx.getContinuation().process(ctx, info);
	}
}
