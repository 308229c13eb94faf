package GarvaVio;

import java.util.regex.Pattern;

/**
 * Matches texts against patterns in which {@code *} stands for any run of characters.
 */
public final class WildcardMatcher {

	private WildcardMatcher() {
	}

	public static boolean matches(String text, String pattern) {
		StringBuilder regex = new StringBuilder();
		for (String literal : pattern.split("\\*", -1)) {
			if (regex.length() > 0) {
				regex.append(".*");
			}
			regex.append(Pattern.quote(literal));
		}
		return text != null && Pattern.matches(regex.toString(), text);
	}
}
