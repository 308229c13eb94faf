/*
 * Pairs a fixed value and alias with an integer type that callers may change afterwards.
 */
package GarvaVio;

/**
 * A typed value with its alias.
 */
public class ValueItem {
	private final Object value;
	private final Object alias;
	/**
	 * Stays 0 until setType is called.
	 */
	private int type = 0;

	public ValueItem(Object value, Object alias) {
		this.value = value;
		this.alias = alias;
	}

	public Object getValue() {
		return value;
	}

	public Object getAlias() {
		return alias;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
