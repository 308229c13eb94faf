package GarvaVio;

/**
 * A message that carries a single integer code.
 */
class IntMessage extends BinaryMessage {

	private int code = 0;

	/** Sets the code attribute. */
	public void setCode(int code) {
		this.code = code;
	}

	/** Gets the code attribute. */
	public int getCode() {
		return this.code;
	}

	/**
	 * Serialize data on this object into a byte array.
	 */
	@Override
	public byte[] serialize() {

		ByteStream stream = new ByteStream();
		stream.writeInt(this.code);
		// The type is set here, so it is 8 only after serialize has run.
		this.setType(8);
		this.setBody(stream.toByteArray());

		return super.serialize();
	}

	/**
	 * De-serialize data on this object from a byte array.
	 */
	@Override
	public void deserialize(byte[] data) {

		super.deserialize(data);
		ByteStream stream = new ByteStream(this.getBody());
		// Reads the single int that serialize writes as the whole body.
		this.code = stream.readInt();
	}
}
