package GarvaVio;

class CountRecord extends MessageRecord {
	private int count = 0;
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return this.count;
	}

	@Override
	public byte[] encode() {
		BinaryCodec encoder = new BinaryCodec();
		
		encoder.writeInt(this.count);		

		setType(3);

		setPayload(encoder.toBytes());

		return super.encode();
	}

	@Override
	public void decode(byte[] data) {
		super.decode(data);

		byte[] userData = getPayload();

		BinaryCodec decoder = new BinaryCodec(userData);

		this.count = decoder.readInt();		
	}
}
