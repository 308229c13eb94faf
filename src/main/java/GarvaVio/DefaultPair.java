/*
 * Value item holding a left and right value, tagged type 5.
 */
package GarvaVio;

public class DefaultPair extends ValueItem {

	public DefaultPair(Object leftValue, Object rightValue) {
		super(leftValue, rightValue);
		
		setType(5);		
	}

}
