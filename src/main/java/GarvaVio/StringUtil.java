package GarvaVio;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * String helpers shared by the whole project.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** Gets the UTF-8 bytes of a text. */
	public static byte[] getBytes(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/** Gets the first value that is not null. */
	public static String coalesce(String first, String second) {
		return first != null ? first : second;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	/** Joins the values with the separator between them. */
	public static String join(String separator, List<String> values) {
		return String.join(separator, values);
	}

	/** Compares two texts ignoring case; two nulls are the same. */
	public static boolean isSame(String first, String second) {
		return first == null ? second == null : first.equalsIgnoreCase(second);
	}
}
