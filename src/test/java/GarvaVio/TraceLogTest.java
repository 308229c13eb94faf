/*
 * TraceLog's listener and enabled flag are static, so the first test puts both back, together with
 * System.out, in a finally block. That keeps other tests from tracing into a dead buffer.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TraceLogTest {

	@Test
	void tracesToStandardOutputAndToTheListener() {
		List<String> heard = new ArrayList<String>();
		PrintStream standardOutput = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Auto-flush makes the printed line reach the buffer before the assertion reads it.
		System.setOut(new PrintStream(printed, true));
		try {
			TraceLog.setListener((event, args) -> heard.add(event + TraceLog.formatArgs(args)));
			TraceLog.setEnabled(true);
			TraceLog.trace("open", new Object[] { 1, "a" });
		} finally {
			TraceLog.setEnabled(false);
			TraceLog.setListener(null);
			System.setOut(standardOutput);
		}
		assertEquals(List.of("open[1, a]"), heard);
		// Each line is the event left-aligned to 30 characters, then a comma and the formatted
		// arguments.
		assertEquals(String.format("%-30s, [1, a]%n", "open"), printed.toString());
	}

	@Test
	void formatsMissingAndEmptyArguments() {
		assertEquals("null", TraceLog.formatArgs(null));
		assertEquals("[]", TraceLog.formatArgs(new Object[0]));
	}
}
