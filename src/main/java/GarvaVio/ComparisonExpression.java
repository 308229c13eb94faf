/*
 * Holds a comparison as a fixed triple of left operand, operator and right operand; because it is
 * itself a SqlExpression and its operands are too, comparisons nest inside larger expression
 * trees.
 */
package GarvaVio;

/**
 * A comparison of two operands, such as a column and a value.
 */
public class ComparisonExpression extends SqlExpression {
	private final SqlExpression leftOperand;
	private final Operator operator;
	private final SqlExpression rightOperand;

	public ComparisonExpression(SqlExpression leftOperand, Operator operator, SqlExpression rightOperand) {
		this.leftOperand = leftOperand;
		this.operator = operator;
		this.rightOperand = rightOperand;
	}

	public SqlExpression getLeftOperand() {
		return leftOperand;
	}

	public Operator getOperator() {
		return operator;
	}

	public SqlExpression getRightOperand() {
		return rightOperand;
	}
}
