package GarvaVio;

/**
 * The data a feed request sends: the attributes of an item.
 */
public class RequestData {
	final DataItem values;

	public RequestData(DataItem values) {
		// The item is held, not copied, so later changes to it show in the request.
		this.values = values;
	}
}
