package GarvaVio;

public class DefaultPair extends ObjectPair {

	public DefaultPair(Object leftValue, Object rightValue) {
		super(leftValue, rightValue);
		
		setType(5);		
	}

}
