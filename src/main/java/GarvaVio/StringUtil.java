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
}
