package GarvaVio;

import java.util.Vector;

/**
 * Merges the blocks a template pushed through its parent source, with the parent's item,
 * into the item of the parent's run.
 */
public class ResultMerger {
	/** Whether the blocks are collected to be merged. */
	public boolean collect = true;

	/** Whether the results are written as they come; a merger collects them instead. */
	public boolean isStreaming() {
		return false;
	}

	/** Merges the results, in order, into the item of the context's run. */
	public void merge(ScriptContext ctx, Vector results) {
		for (Object result : results) {
			ctx.getExecutionItem().merge((DataItem) result);
		}
	}
}
