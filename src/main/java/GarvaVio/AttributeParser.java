package GarvaVio;

import java.util.Arrays;
import java.util.Vector;

/**
 * Parses the attribute entries of an attribute block: each entry is its type in one byte,
 * the length of its value in one byte, then the value.
 */
public final class AttributeParser {

	/** An attribute entry of a block. */
	public static final class Entry {
		public final int type;
		public final byte[] value;
		public final BlockOwner owner;

		public Entry(int type, byte[] value, BlockOwner owner) {
			this.type = type;
			this.value = value;
			this.owner = owner;
		}
	}

	private AttributeParser() {
	}

	/**
	 * Parses the entries that stand in length bytes of the data from offset on.
	 *
	 * @return a Vector of {@link Entry}
	 */
	public static Vector parseEntries(byte[] data, int offset, int length, BlockOwner owner) {
		Vector entries = new Vector();
		ByteStream stream = new ByteStream(Arrays.copyOfRange(data, offset, offset + length));
		while (stream.remaining() > 0) {
			int type = stream.readByte() & 0xFF;
			int size = stream.readByte() & 0xFF;
			entries.add(new Entry(type, stream.readBytes(size), owner));
		}
		return entries;
	}
}
