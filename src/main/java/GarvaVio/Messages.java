package GarvaVio;

/**
 * Formats messages whose arguments stand as {0}, {1}, ... in the pattern.
 */
public final class Messages {

	private Messages() {
	}

	/**
	 * Replaces each {n} of the pattern by the text of the n-th argument.
	 */
	public static String format(String pattern, Object... args) {
		String result = pattern;
		for (int i = 0; i < args.length; i++) {
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}
}
