package GarvaVio;

/**
 * A value a request is filtered by: the name of the parameter or column, the value, its operator
 * and, when it comes from the query, the description of its column.
 */
public class FilterValue {
	private final String name;
	private final String value;
	private final Operator operator;
	private final ColumnDescription column;

	public FilterValue(String name, String value) {
		this(name, value, Operator.EQUAL, null);
	}

	public FilterValue(String name, String value, Operator operator, ColumnDescription column) {
		this.name = name;
		this.value = value;
		this.operator = operator;
		this.column = column;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public Operator getOperator() {
		return operator;
	}

	public ColumnDescription getColumn() {
		return column;
	}
}
