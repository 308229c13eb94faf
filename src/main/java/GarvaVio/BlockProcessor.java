package GarvaVio;

/**
 * Processes the blocks (items) a step or a template hands on: a continuation.
 */
public interface BlockProcessor {
	void process(ScriptContext ctx, DataItem block) throws ServiceException;
}
