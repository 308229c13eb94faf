package GarvaVio;

import java.net.URLEncoder;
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
		return equalsIgnoreCase(first, second);
	}

	/** Compares two texts ignoring case; two nulls are equal. */
	public static boolean equalsIgnoreCase(String first, String second) {
		return first == null ? second == null : first.equalsIgnoreCase(second);
	}

	/** Checks that the values hold the value, ignoring case. */
	public static boolean contains(String[] values, String value) {
		for (String item : values) {
			if (equalsIgnoreCase(item, value)) {
				return true;
			}
		}
		return false;
	}

	/** Formats a pattern whose arguments stand as {0}, {1}, ... */
	public static String format(String pattern, Object... args) {
		return Messages.format(pattern, args);
	}

	/** Reads a boolean: true or false in any case, the default when the text is empty. */
	public static boolean toBoolean(String text, boolean defaultValue) {
		return isEmpty(text) ? defaultValue : text.equalsIgnoreCase("true");
	}

	/** Encodes a text for a URL, in UTF-8. */
	public static String encodeUrl(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	/** Reads a whole number, the default when the text is empty or no number. */
	public static int toInt(String text, int defaultValue) {
		return (int) toLong(text, defaultValue);
	}

	/** Reads a whole number, the default when the text is empty or no number. */
	public static long toLong(String text, long defaultValue) {
		try {
			return isEmpty(text) ? defaultValue : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** Whether two texts are equal, case aside; null equals only null. */
	public static boolean isEqual(String first, String second) {
		return equalsIgnoreCase(first, second);
	}

	/** Gets a text without the white space around it; null gives "". */
	public static String normalize(String text) {
		return text == null ? "" : text.trim();
	}

	/** Checks that a text holds a part, ignoring case. */
	public static boolean containsIgnoreCase(String text, String part) {
		return text.toLowerCase().contains(part.toLowerCase());
	}

	/** Describes an error by its class and message, for a log. */
	public static String describe(Throwable error) {
		return error.getClass().getSimpleName() + ": " + error.getMessage();
	}
}
