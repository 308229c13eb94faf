package GarvaVio;

/**
 * The rows a caller asks for: the offset of the first, and the row limit (0 for no limit).
 */
public class RowRange {
	private final int offset;
	private final int limit;

	public RowRange(int offset, int limit) {
		this.offset = offset;
		this.limit = limit;
	}

	public int getOffset() {
		return offset;
	}

	public int getLimit() {
		return limit;
	}
}
