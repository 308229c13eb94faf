package GarvaVio;

/**
 * A column named in an expression, with its description.
 */
public class ColumnReference extends SqlExpression {
	private final ColumnDescription column;

	public ColumnReference(ColumnDescription column) {
		this.column = column;
	}

	public ColumnDescription getColumn() {
		return column;
	}

	public String getColumnName() {
		return column.getName();
	}
}
