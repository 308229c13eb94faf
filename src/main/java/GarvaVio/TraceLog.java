/*
 * Global trace hook: trace prints the event and its formatted arguments to standard output when
 * enabled, and independently passes them to any registered listener.
 */
package GarvaVio;

public class TraceLog {
		
	private static TraceListener listener;
	
	private static boolean enabled = false;
	
	public static void setListener(TraceListener traceListener) {
		listener = traceListener;
	}
	
	public static void setEnabled(boolean traceEnabled) {
		enabled = traceEnabled;
	}
	
	public static void trace(String event, Object[] args) {
		if (enabled) {
			// The event name is left-aligned and padded to 30 characters, then followed by the
			// bracketed argument list.
			System.out.println(String.format("%1$-30s, %2$s", event, formatArgs(args))); 
		}
		
		if (listener != null) {
			listener.onTrace(event, args);
		}
	}
	
	/**
	 * Formats like a bracketed list: null gives "null", an empty array gives "[]", and {1, "a"}
	 * gives "[1, a]".
	 */
	public static String formatArgs(Object[] args) {
        if (args == null)
            return "null";

        int iMax = args.length - 1;
        if (iMax == -1)
            return "[]";

        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; ; i++) {
            b.append(args[i]);
            if (i == iMax)
                return b.append(']').toString();
            b.append(", ");
        }
    }
}
