package GarvaVio;

class PagedPayload extends BinaryMessage {

	private int pageIndex = 0;

	private int pageSize = 0;

	private byte[] payload = null;

	/**
	 * Gets the pageIndex.
	 * 
	 * @return the pageIndex
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Gets the pageSize.
	 * 
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * Gets the payload.
	 * 
	 * @return the payload
	 */
	public byte[] getPayload() {
		return payload;
	}

	/**
	 * Serializes this message.
	 * 
	 * @return Byte array containing serialised object
	 */
	@Override
	public byte[] serialize() {
		final ByteStream buf = new ByteStream();

		// Layout: page index, page size, then every remaining byte as the payload. deserialize
		// reads them in the same order.
		buf.writeInt(pageIndex);
		buf.writeInt(pageSize);

		if (payload != null) {
			buf.writeBytes(payload);
		}

		// The type is set to 7 on every serialize.
		setType(7);
		setBody(buf.toByteArray());
		return super.serialize();
	}

	/**
	 * Deserialize byte-array to corresponding message
	 * 
	 * @param payLoad
	 *            byte array message
	 */
	@Override
	public void deserialize(byte[] payLoad) {
		super.deserialize(payLoad);

		final ByteStream buf = new ByteStream(getBody());

		pageIndex = buf.readInt();
		pageSize = buf.readInt();

		// The payload is read only when bytes remain. Otherwise the field keeps its earlier value,
		// which is null on a new instance.
		if (buf.remaining() > 0)
			payload = buf.readBytes();
	}

}
