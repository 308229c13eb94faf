package GarvaVio;

/**
 * Rules of SQL identifiers.
 */
public final class IdentifierUtil {

	private IdentifierUtil() {
	}

	/**
	 * Checks that a name is a regular identifier: a letter or underscore, then letters, digits or
	 * underscores.
	 */
	public static boolean isValidName(String name) {
		if (name == null || name.isEmpty() || Character.isDigit(name.charAt(0))) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isLetterOrDigit(c) && c != '_') {
				return false;
			}
		}
		return true;
	}
}
