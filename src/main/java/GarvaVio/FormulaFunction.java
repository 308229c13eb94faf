package GarvaVio;

/**
 * A formula function: evaluates its text parameters to a text result.
 */
public interface FormulaFunction {
	String evaluate(String[] parameters) throws ServiceException;
}
