package GarvaVio;

/**
 * An operand of a comparison as a request filter reads it: its text, and the description of its
 * column when it is a column.
 */
public class Operand {
	public final ColumnDescription column;
	private final String text;

	public Operand(SqlExpression expression) {
		if (expression instanceof ColumnReference) {
			column = ((ColumnReference) expression).getColumn();
			text = column.getName();
		} else {
			column = null;
			text = ((LiteralExpression) expression).getValue();
		}
	}

	public ColumnDescription getColumn() {
		return column;
	}

	public String getText() {
		return text;
	}
}
