package GarvaVio;

/**
 * A step that runs in a context; a terminal step is the last of its chain.
 */
public interface ExecutableStep {
	void execute(ScriptContext ctx, boolean terminal) throws ServiceException;
}
