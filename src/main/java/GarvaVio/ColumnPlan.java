package GarvaVio;

/**
 * What a table copy does to the columns: the flags the dialect leaves in force.
 */
public class ColumnPlan {
	private final ColumnFlags flags;

	public ColumnPlan(ColumnFlags flags) {
		this.flags = flags;
	}

	public ColumnFlags getFlags() {
		return flags;
	}
}
