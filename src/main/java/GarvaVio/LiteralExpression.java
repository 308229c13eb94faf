package GarvaVio;

/**
 * A literal value in an expression.
 */
public class LiteralExpression extends SqlExpression {
	private final String value;

	public LiteralExpression(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
