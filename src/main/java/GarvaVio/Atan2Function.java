/*
 * Two-argument arc tangent formula function that parses both parameters as numbers and returns
 * Math.atan2 of them, in radians, as a string.
 */
package GarvaVio;

public class Atan2Function extends FunctionBase implements FormulaFunction {

	@Override
	public String evaluate(String[] parameters) throws ServiceException {
		// Any count other than two raises an ATN2 error before any parsing happens.
		if (parameters.length != 2) {
			throw ErrorFactory.create("ATN2",
							"Two parameters are required.", new Object[0]);
		}

		// One-element array used as an out-parameter; tryParse writes the parsed number into slot
		// 0, which is copied out before the next parse reuses it.
		double[] value = new double[1];
		
		if (!NumberArgs.tryParse(parameters[0], value)) {
			NumberArgs.invalidNumber("ATN2", parameters[0]);
		}
		
		double x = value[0];
		
		if (!NumberArgs.tryParse(parameters[1], value)) {
			NumberArgs.invalidNumber("ATN2", parameters[1]);
		}

		double y = value[0];
		
        return "" + Math.atan2(x, y);
	}
}
