/*
 * Implements the ATAN formula function: exactly one numeric parameter is parsed, and its arc
 * tangent is returned as a string.
 */
package GarvaVio;

public class AtanFunction extends FunctionBase implements FormulaFunction
{
	@Override
	public String evaluate(String[] params) throws ServiceException 
	{
	    if (params.length != 1)
	        throw ErrorFactory.create("ATAN", "You must set one parameter.", new Object[0]);
	    
	    double[] n = new double[1];
	    if(!NumberArgs.tryParse(params[0], n))
	        NumberArgs.invalidNumber("ATAN", params[0]);
	    
	    return "" + Math.atan(n[0]);
	}
}
