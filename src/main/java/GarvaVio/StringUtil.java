package GarvaVio;

import java.nio.charset.StandardCharsets;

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

	/** Whether two texts are equal, case aside; null equals only null. */
	public static boolean isEqual(String first, String second) {
		return first == null ? second == null : first.equalsIgnoreCase(second);
	}

	/** Gets a text without the white space around it; null gives "". */
	public static String normalize(String text) {
		return text == null ? "" : text.trim();
	}
}
