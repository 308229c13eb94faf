package GarvaVio;

/**
 * The state of a page read: its size and offset, the total of rows, and the token of the next
 * page, which is the offset of that page; no token when there is no next page.
 */
public class PageState {
	private int pageSize;
	private int offset;
	private int total;
	private String nextPageToken;

	/**
	 * Reads the offset a page token names.
	 *
	 * @param token the token
	 * @param found receives 1 when the token is a page token, else 0
	 * @return the offset, or 0 when the token is no page token
	 */
	public static int offsetOf(String token, int[] found) {
		try {
			found[0] = 1;
			return Integer.parseInt(token);
		} catch (NumberFormatException e) {
			found[0] = 0;
			return 0;
		}
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}

	public void setNextPageToken(String nextPageToken) {
		this.nextPageToken = nextPageToken;
	}
}
