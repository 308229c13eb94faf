package GarvaVio;

/**
 * The handler of a script element: runs it in a context.
 */
public interface ScriptElement {
	void execute(ScriptContext ctx) throws ServiceException;
}
