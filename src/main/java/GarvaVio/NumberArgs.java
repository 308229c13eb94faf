package GarvaVio;

/**
 * Reads and checks the number parameters of the formula functions.
 */
public final class NumberArgs {

	private NumberArgs() {
	}

	/**
	 * Parses a number into value[0].
	 *
	 * @return false when the text is not a number
	 */
	public static boolean tryParse(String text, double[] value) {
		// Null and unparsable text leave value[0] unchanged.
		if (text == null) {
			return false;
		}
		try {
			// Surrounding spaces are allowed: " 2.5 " gives 2.5.
			value[0] = Double.parseDouble(text.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static void invalidNumber(String function, String text) throws ServiceException {
		throw ErrorFactory.create(function, "The value '{0}' is not a valid number.", new Object[] { text });
	}
}
