package GarvaVio;

/**
 * A binary message: a header of its type, its flags and the length of its body, then the body.
 * Subclasses write their fields into the body before they serialize, and read them from it
 * after they deserialize.
 */
public class BinaryMessage {
	private int type = 0;
	private int flags = 0;
	private byte[] body = new byte[0];

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public int getBodyLength() {
		return body.length;
	}

	/**
	 * Writes the header (type and flags in a byte each, the body length in four) and the body.
	 */
	public byte[] serialize() {
		ByteStream stream = new ByteStream();
		stream.writeByte(type);
		stream.writeByte(flags);
		stream.writeInt(body.length);
		stream.writeBytes(body);
		return stream.toByteArray();
	}

	/**
	 * Reads the header and the body that {@link #serialize()} wrote.
	 */
	public void deserialize(byte[] data) {
		ByteStream stream = new ByteStream(data);
		type = stream.readByte() & 0xFF;
		flags = stream.readByte() & 0xFF;
		body = stream.readBytes(stream.readInt());
	}
}
