package GarvaVio;

/**
 * An operation a caller registers by name in a {@link ScriptState}: it reads its input
 * and writes its output blocks through an {@link OperationContext}.
 */
public interface ScriptOperation {
	void run(OperationContext ctx) throws ServiceException;

	/** Gets the core function the operation stands for, or null. */
	default String getCoreFunction() {
		return null;
	}
}
