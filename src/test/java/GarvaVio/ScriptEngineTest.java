/*
 * Tests that drive the script engine end to end. Each test loads a script into a fresh
 * ScriptTemplate, renders it against one ScriptContext and compares the text written to the
 * context's output stream. Operations must be registered in the context state by name before a
 * call tag can reach them. Lookup and the interrupt callback append to heard, so a test can check
 * whether, how often and in what order an operation ran.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScriptEngineTest {
	@TempDir
	Path dir;
	/**
	 * The context starts with no continuation and no output; run sets the output before each
	 * render. Items set on ctx before run, such as person, are therefore visible to the script.
	 */
	ScriptContext ctx = new ScriptContext(null, null);
	/**
	 * JUnit builds a new test instance per test, so this list starts empty in each one.
	 */
	List<String> heard = new ArrayList<String>();

	/**
	 * The script is loaded as main.rsb in the temporary folder, with the folder as its base, so
	 * relative names such as part.rsb resolve there. Each call gets a new buffer, and the written
	 * bytes are decoded as UTF-8.
	 */
	String run(String script) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ctx.setOutputStream(out);
		ScriptTemplate template = new ScriptTemplate(null);
		template.load(dir.toString(), dir.resolve("main.rsb").toString(), script, null, null);
		template.render(ctx);
		return out.toString(StandardCharsets.UTF_8);
	}

	void register(String name, ScriptOperation operation) {
		// The OPERATION kind is what lets call op="lookup?id=7" find the operation: the name
		// before "?" is the key.
		ctx.state.put(name, ScriptState.OPERATION, operation);
	}

	/** Outputs two blocks n=id-1 and n=id-2; tells what it sees. */
	class Lookup implements InterruptibleOperation {
		public void run(OperationContext op) throws ServiceException {
			heard.add("ran " + op.getParameterCursor().current().getAttribute("_path"));
			for (int i = 1; i <= 2; i++) {
				op.getOutputCursor().current().setAttribute("n", op.getInputCursor().current().getAttribute("id") + "-" + i);
				// Each flush hands the current block on, to the call's body or to the context's
				// continuation, so one run yields two blocks: for id=7 these are n=7-1, then
				// n=7-2.
				op.flush();
			}
		}

		public String getCoreFunction() {
			return "GET";
		}
	}

	@Test
	void rendersATemplateFileWithAnInputItem() throws Exception {
		Files.writeString(dir.resolve("part.rsb"), "Hi [_input.name]!");
		// in="person" makes this item the template's _input, so its body "Hi [_input.name]!"
		// becomes "Hi Ann!" between the outer parentheses.
		ctx.getItem("person").setAttribute("name", "Ann");
		assertEquals("(Hi Ann!)", run("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
			+ "(<rsb:render template=\"part.rsb\" in=\"person\"/>)</rsb:script>"));

		// Each render takes the inputs of its own path only.
		Files.writeString(dir.resolve("ab.rsb"), "([_input.a][_input.b])");
		// The first render sees only a=1 and the second only b=2, so each prints one value:
		// (1)(2).
		assertEquals("(1)(2)", run("<rsb:enum list=\"ab.rsb?a=1,ab.rsb?b=2\"><rsb:render template=\"[_value]\"/></rsb:enum>"));
	}

	@Test
	void rendersTextIntoAnAttributeOrAFile() throws Exception {
		Files.writeString(dir.resolve("part.rsb"), "Hi [_input.name]!");
		ctx.getItem("person").setAttribute("name", "Ann");
		// The api: and arc: prefixes are taken like rsb:. Here to= stores the text in
		// person.greeting and saveas writes out.txt in the folder, so nothing reaches the output.
		// The file's name input comes from its query string, Bo, not from person.
		assertEquals("", run("<api:render templatedata=\"x=[person.name]\" to=\"person.greeting\"/>"
			+ "<arc:render template=\"part.rsb?name=Bo\" saveas=\"out.txt\"/>"));
		assertEquals("x=Ann", ctx.findItem("person").getAttribute("greeting"));
		assertEquals("Hi Bo!", Files.readString(dir.resolve("out.txt")));
	}

	@Test
	void catchHandlesAnErrorOfTheTemplateAndFinallyAlwaysRuns() throws Exception {
		// The templatedata holds escaped script that renders a missing file. That error goes to
		// catch, and finally then appends " done".
		assertEquals("caught done", run("<rsb:render templatedata=\"&lt;rsb:render template='none.rsb'/&gt;\">"
			+ "<rsb:catch>caught</rsb:catch><rsb:finally> done</rsb:finally></rsb:render>"));
		// Empty templatedata raises nothing, so only the finally text is written.
		assertEquals(" done", run("<rsb:render templatedata=\"\"><rsb:finally> done</rsb:finally></rsb:render>"));
	}

	@Test
	void refusesMissingFilesAndBadParameters() {
		ServiceException e = assertThrows(ServiceException.class, () -> run("<rsb:render template=\"none.rsb\"/>"));
		assertEquals("rsb:parse", e.getCode());
		// The message quotes the path as written, not the resolved one.
		assertEquals("The file 'none.rsb' does not exist.", e.getMessage());
		assertEquals("Unknown keyword parameter bogus.",
			assertThrows(TagException.class, () -> run("<rsb:render template=\"a\" bogus=\"1\"/>")).getMessage());
		assertEquals("The parameter template must be specified.",
			assertThrows(TagException.class, () -> run("<rsb:render/>")).getMessage());
	}

	@Test
	void lastRunsOnTheLastValueOfEnumAndBlockOfCall() throws Exception {
		register("lookup", new Lookup());
		// The body of last is written once, after the final value c.
		assertEquals("abc.", run("<rsb:enum list=\"a,b,c\">[_value]<rsb:last>.</rsb:last></rsb:enum>"));
		// The last block, 7-2, runs last, so "." comes before that block's trailing space: "7-1
		// 7-2. " trims to "7-1 7-2.".
		assertEquals("7-1 7-2.", run("<rsb:call op=\"lookup?id=7\">[n]<rsb:last>.</rsb:last> </rsb:call>").trim());
	}

	@Test
	void lastIsRefusedElsewhereOrWithAttributes() {
		assertEquals("rsb:last can only be within rsb:call or rsb:enum.",
			assertThrows(TagException.class, () -> run("<rsb:last>x</rsb:last>")).getMessage());
		// The message uses the prefix the script wrote, arc: here.
		assertEquals("arc:last should not have any attributes.",
			assertThrows(TagException.class, () -> run("<arc:enum list=\"a\"><arc:last x=\"1\"/></arc:enum>")).getMessage());
	}

	@Test
	void callRunsTheOperationWithInputsAndHandsOnItsBlocks() throws Exception {
		register("lookup", new Lookup());
		// The call's body runs once per flushed block.
		assertEquals("7-1;7-2;", run("<rsb:call op=\"lookup?id=7\">[n];</rsb:call>"));
		assertEquals(List.of("ran " + dir.resolve("main.rsb")), heard);
		// The _path given to the operation is not left on the context's own item.
		assertNull(ctx.getThisItem().getAttribute("_path"));

		// A step run again keeps the inputs of its path.
		List<String> blocks = new ArrayList<String>();
		// Outside a template, the step hands each block to the continuation.
		ctx.setContinuation((c, block) -> blocks.add(block.getAttribute("n")));
		// A path on the stack gives the step the path that its operation reads as _path.
		ctx.pathStack.push("main");
		OperationStep step = new OperationStep("lookup?id=7");
		step.execute(ctx, true);
		// Running the same step again reuses id=7, giving the same two blocks a second time: four
		// in all.
		step.execute(ctx, true);
		assertEquals(List.of("7-1", "7-2", "7-1", "7-2"), blocks);
	}

	@Test
	void interruptCallbackSeesTheOperationStartAndFinish() throws Exception {
		register("lookup", new Lookup());
		// The engine looks up the callback in state under the key interruptcallback with the
		// PROPERTY kind.
		ctx.state.put("interruptcallback", ScriptState.PROPERTY, new InterruptCallback() {
			public void started(InterruptibleOperation operation) {
				heard.add("started");
			}

			public void finished(InterruptibleOperation operation) {
				heard.add("finished");
			}
		});
		run("<rsb:call op=\"lookup?id=1\"/>");
		assertEquals(List.of("started", "ran " + dir.resolve("main.rsb"), "finished"), heard);
	}

	@Test
	void infoModeDescribesAndTheCacheReplaysInsteadOfRunning() throws Exception {
		register("lookup", new Lookup());
		// In info mode the call does not run the operation; its body sees the operation's name and
		// core function.
		ctx.state.mode = "info";
		assertEquals("lookup GET", run("<rsb:call op=\"lookup?id=1\">[name] [corefunction]</rsb:call>"));
		ctx.state.mode = null;
		DataRecord record = new DataRecord();
		record.setAttribute("n", "cached");
		Lookup cached = new Lookup();
		register("cached", cached);
		// Results are cached per operation instance, so a call to cached replays this record
		// instead of running Lookup.
		ResultCache.put(cached, new DataRecord[] { record });
		assertEquals("cached;", run("<rsb:call op=\"cached?id=1\">[n];</rsb:call>"));
		// Empty, because neither the info call nor the cached call ran Lookup.
		assertEquals(List.of(), heard);
	}

	@Test
	void anErrorWithoutCodeGetsTheStepsCode() {
		register("fails", op -> {
			throw new ServiceException(null, "boom");
		});
		ServiceException e = assertThrows(ServiceException.class, () -> run("<rsb:call op=\"fails\"/>"));
		assertEquals("rsb:fails", e.getCode());
		assertEquals("boom", e.getMessage());
	}
}
