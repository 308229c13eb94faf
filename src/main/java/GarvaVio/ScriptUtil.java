package GarvaVio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Helpers of the script engine: paths and their inputs, lists, and the texts of scripts by
 * where they are kept.
 */
public final class ScriptUtil {

	private ScriptUtil() {
	}

	/** Puts the inputs of a path ("name?a=1&b=2") into an item and gets the path without them. */
	public static String parseInputs(String path, DataItem item) {
		// Only the first '?' splits the path, so a later '?' stays part of a value.
		int query = path.indexOf('?');
		if (query < 0) {
			return path;
		}
		// "run?a=1&b" sets a="1" and b="" and returns "run". An empty pair between "&&" sets an
		// attribute with an empty name.
		for (String pair : path.substring(query + 1).split("&")) {
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			// '+' decodes to a space, and a malformed % escape throws IllegalArgumentException.
			item.setAttribute(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return path.substring(0, query);
	}

	/** Gets the path of an operation given as an object: its class name. */
	public static String getOperationPath(ScriptOperation operation) {
		return operation.getClass().getName();
	}

	public static boolean isEmpty(String text) {
		return StringUtil.isEmpty(text);
	}

	/** Gets the error code of a step for an error that has none. */
	public static String getErrorCode(String path) {
		// For example, "a/b" gives "rsb:a/b".
		return "rsb:" + path;
	}

	/** Splits a list at the separators (commas when null), trimming each value. */
	public static Vector splitList(String list, String separators) {
		Vector values = new Vector();
		// The separators form a regex character class, so each character splits on its own, and
		// ']', '^' or '\' change the class. "a, b,,c" gives [a, b, c]. A null list throws.
		for (String value : list.split("[" + (separators == null ? "," : separators) + "]")) {
			if (value.trim().length() > 0) {
				values.add(value.trim());
			}
		}
		return values;
	}

	/** Resolves a path against a folder, unless it is absolute. */
	public static String resolvePath(ScriptContext ctx, String basePath, String path) {
		// For example, base "/s" with "x.rsb" gives "/s/x.rsb".
		return new File(path).isAbsolute() ? path : new File(basePath, path).getPath();
	}

	/** Resolves the ~ that starts a path as the user's home folder. */
	public static String resolveHomePath(ScriptContext ctx, String path) {
		// Only a leading ~ is replaced, so "~bob/x" becomes the current user's home followed by
		// "bob/x".
		return path.startsWith("~") ? System.getProperty("user.home") + path.substring(1) : path;
	}

	public static String getDirectory(String path) {
		return new File(path).getParent();
	}

	/** Gets the name a compiled template of a script is stored by: its file name. */
	public static String getCompiledName(String path) {
		// Only the file name is used, so same-named scripts in different folders share one
		// compiled template.
		return new File(path).getName();
	}

	/** Gets the compiled template the state stores for a script, or null. */
	public static Template loadCompiledTemplate(ScriptContext ctx, String path, String basePath) {
		return (Template) ctx.getState().find(getCompiledName(path), ScriptState.COMPILED);
	}

	/** Gets the script of a resource of the class path, or null. */
	public static Template loadResourceTemplate(ScriptContext ctx, String path, String basePath, String name) throws ServiceException {
		String text = readResource(path);
		if (text == null) {
			return null;
		}
		ScriptTemplate template = new ScriptTemplate(null);
		template.load(basePath, name, text, null, null);
		return template;
	}

	/** Reads a resource of the class path, or gets null. */
	public static String readResource(String path) {
		return readText(ScriptUtil.class.getClassLoader().getResourceAsStream(path));
	}

	/** Reads an entry of a jar ("file.jar!/entry"), or gets null. */
	public static String readJarScript(String location) {
		try {
			// For example, "/lib/a.jar!/s.rsb". A malformed location is an IOException too and
			// gives null.
			return readText(new URL("jar:file:" + location).openStream());
		} catch (IOException e) {
			return null;
		}
	}

	/** Reads the text of a script the context's state stores, or gets null. */
	public static String readStoredScript(ScriptContext ctx, String name) {
		return ctx.findScript(name);
	}

	private static String readText(InputStream in) {
		if (in == null) {
			return null;
		}
		// The stream is always closed. A read failure gives null, the same result as a missing
		// resource.
		try (in) {
			return Encoding.fromBytes(in.readAllBytes());
		} catch (IOException e) {
			return null;
		}
	}
}
