package GarvaVio;

import java.nio.charset.StandardCharsets;

/**
 * The text encoding of script output.
 */
public final class Encoding {

	private Encoding() {
	}

	/** Gets the text of UTF-8 bytes. */
	public static String fromBytes(byte[] data) {
		return new String(data, StandardCharsets.UTF_8);
	}
}
