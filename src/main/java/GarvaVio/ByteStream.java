package GarvaVio;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Writes the fields of a binary message into bytes, or reads them back from bytes.
 * Integers are written big-endian in four bytes.
 */
public class ByteStream {
	private final ByteArrayOutputStream output;
	private final byte[] input;
	private int position = 0;

	/** A stream to write to. */
	public ByteStream() {
		output = new ByteArrayOutputStream();
		input = null;
	}

	/** A stream that reads the given bytes. */
	public ByteStream(byte[] data) {
		output = null;
		input = data;
	}

	public void writeByte(int value) {
		output.write(value);
	}

	public void writeInt(int value) {
		output.write(value >>> 24);
		output.write(value >>> 16);
		output.write(value >>> 8);
		output.write(value);
	}

	public void writeBytes(byte[] data) {
		output.write(data, 0, data.length);
	}

	/** Gets the bytes written so far. */
	public byte[] toByteArray() {
		return output.toByteArray();
	}

	public byte readByte() {
		return input[position++];
	}

	public int readInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | (readByte() & 0xFF);
		}
		return value;
	}

	/** Reads the next count bytes. */
	public byte[] readBytes(int count) {
		if (count < 0 || count > remaining()) {
			throw new IndexOutOfBoundsException("Cannot read " + count + " bytes, " + remaining() + " remain.");
		}
		byte[] data = Arrays.copyOfRange(input, position, position + count);
		position += count;
		return data;
	}

	/** Reads all the bytes that remain. */
	public byte[] readBytes() {
		return readBytes(remaining());
	}

	/** Gets the number of bytes left to read. */
	public int remaining() {
		return input.length - position;
	}
}
