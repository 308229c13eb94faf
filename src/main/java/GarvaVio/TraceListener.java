package GarvaVio;

/**
 * Receives the events that {@link TraceLog} traces.
 */
public interface TraceListener {
	/**
	 * Receives each traced event name together with the values that event carries.
	 */
	void onTrace(String event, Object[] args);
}
