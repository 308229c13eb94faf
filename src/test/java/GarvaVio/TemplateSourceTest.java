package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateSourceTest {
	@TempDir
	Path dir;
	List<String> seen = new ArrayList<String>();
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	ScriptContext ctx = new ScriptContext((c, block) -> seen.add(block.getAttribute("b")), out);

	String run(String location) throws Exception {
		out.reset();
		new TemplateSource(ctx, location).execute(ctx, true);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void runsAScriptFileInAChildContext() throws Exception {
		Files.writeString(dir.resolve("part.rsb"), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">Hi [name]</rsb:script>");
		assertEquals("Hi Ann", run(dir.resolve("part.rsb") + "?name=Ann"));

		// Run in the parent's context, a render that clears on error writes nowhere, as any other.
		Files.writeString(dir.resolve("clear.rsb"), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:render templatedata=\"x\" onerror=\"clear\"/></rsb:script>");
		new TemplateSource(ctx, dir.resolve("clear.rsb").toString()).execute(ctx, false);
	}

	@Test
	void loadsByTheLocationsPrefix() throws Exception {
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(dir.resolve("a s.jar").toFile()))) {
			jar.putNextEntry(new ZipEntry("part.rsb"));
			jar.write(StringUtil.getBytes("jar [name]"));
		}
		Files.writeString(dir.resolve("raw.txt"), "raw [name]");
		Files.write(dir.resolve("book.xlsx"), new byte[] { 80, 75, 3, 4 });
		ScriptTemplate compiled = new ScriptTemplate(null);
		compiled.load(null, "c.rsb", "compiled [name]", null, null);
		ctx.state.put("c.rsb", ScriptState.COMPILED, compiled);
		ctx.state.put("db/x", ScriptState.SCRIPT, "db");

		assertEquals("res R", run("resource://GarvaVio/part.rsb?name=R"));
		assertEquals("jar ", run("jar://" + dir.resolve("a s.jar") + "!/part.rsb?name=J"));
		assertEquals("raw [name]", run("template://" + dir.resolve("raw.txt")));
		assertEquals("PK\u0003\u0004", run(dir.resolve("book.xlsx").toString()));
		assertEquals("compiled C", run("compiled://c.rsb?name=C"));
		assertEquals("db", run("database://db/x"));
	}

	@Test
	void mergesTheParentsOutputWithTheBlocksPushedThroughIt() throws Exception {
		Files.writeString(dir.resolve("push.rsb"), "<rsb:push/>");
		ctx.getThisItem().setAttribute("a", "1");
		run(dir.resolve("push.rsb") + "?b=2");
		assertEquals(List.of("2"), seen);
		assertEquals("1", ctx.getThisItem().getAttribute("a"));
		assertEquals("2", ctx.getThisItem().getAttribute("b"));
	}

	@Test
	void aLocationThatNamesNothingFails() {
		for (String location : new String[] { dir.resolve("none.rsb").toString(), "compiled://none.rsb", "database://none" }) {
			ServiceException e = assertThrows(ServiceException.class, () -> run(location));
			assertEquals("rsb:parse", e.getCode());
			assertTrue(e.getMessage().endsWith("none.rsb' does not exist.") || e.getMessage().equals("The file 'none' does not exist."), e.getMessage());
		}
	}
}
