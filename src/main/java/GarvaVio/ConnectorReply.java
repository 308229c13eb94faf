package GarvaVio;

/**
 * The reply to a request: the output the rows are written to, and the state of the page read.
 */
public class ConnectorReply {
	private final RowOutput output = new RowOutput();
	private final PageState pageState = new PageState();

	public RowOutput getOutput() {
		return output;
	}

	public PageState getPageState() {
		return pageState;
	}
}
