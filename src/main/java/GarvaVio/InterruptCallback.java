package GarvaVio;

/**
 * Told when an interruptible operation starts and finishes; registered as the property
 * "interruptcallback" of a {@link ScriptState}.
 */
public interface InterruptCallback {
	void started(InterruptibleOperation operation);

	void finished(InterruptibleOperation operation);
}
