package GarvaVio;

/**
 * The response of a remote feed: lines of name=value read into the item "feed" of the
 * context; the attributes errorcode and errormessage report an error of the feed.
 */
public class FeedResponse {
	private final DataItem item;

	public FeedResponse(ScriptContext ctx) {
		this.item = ctx.getLocalItem("feed");
	}

	public void addLine(String line) throws RemoteFeedException {
		int equals = line.indexOf('=');
		if (equals < 0) {
			throw new RemoteFeedException("The line '" + line + "' is not name=value.");
		}
		item.setAttribute(line.substring(0, equals), line.substring(equals + 1));
	}

	public String getErrorCode() {
		return item.getAttribute("errorcode");
	}

	public String getErrorMessage() {
		return item.getAttribute("errormessage");
	}
}
