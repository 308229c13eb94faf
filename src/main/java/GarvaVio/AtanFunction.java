package GarvaVio;

public class AtanFunction extends BaseFunction implements ScriptFunction
{
	@Override
	public String evaluate(String[] params) throws ProcessingException 
	{
	    if (params.length != 1)
	        throw ErrorFactory.create("ATAN", "You must set one parameter.", new Object[0]);
	    
	    double[] n = new double[1];
	    if(!NumberUtil.tryParse(params[0], n))
	        NumberUtil.invalidNumber("ATAN", params[0]);
	    
	    return "" + Math.atan(n[0]);
	}
}
