package GarvaVio;

/**
 * A message that carries a single integer code.
 */
class IntMessage extends ut {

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

		hq bao = new hq();
		bao.l(this.code);
		this.a(8);
		this.b(bao.g());

		return super.serialize();
	}

	/**
	 * De-serialize data on this object from a byte array.
	 */
	@Override
	public void deserialize(byte[] bao) {

		super.deserialize(bao);
		hq bai = new hq(this.j());
		this.code = bai.p();
	}
}
