/*
 * Message carrying a single int count: serialize writes it as the body under message type 3, and
 * deserialize lets the base class parse first, then reads the int back from the body.
 */
package GarvaVio;

class CountRecord extends BinaryMessage {
	private int count = 0;
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return this.count;
	}

	@Override
	public byte[] serialize() {
		ByteStream encoder = new ByteStream();
		
		encoder.writeInt(this.count);		

		setType(3);

		setBody(encoder.toByteArray());

		return super.serialize();
	}

	@Override
	public void deserialize(byte[] data) {
		super.deserialize(data);

		byte[] userData = getBody();

		ByteStream decoder = new ByteStream(userData);

		this.count = decoder.readInt();		
	}
}
