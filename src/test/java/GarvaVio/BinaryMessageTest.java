/*
 * Checks round trips of the binary message types. A value set on one message is serialized and
 * then read back by deserialize into a new one, along with the type number that class writes. The
 * message helper wraps any body with a type and flags, so readers can be fed bytes built by hand
 * with ByteStream. Calling serialize on the object that read them must give back the same bytes.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BinaryMessageTest {

	/** The bytes of a message of the given type, flags and body. */
	private static byte[] message(int type, int flags, byte[] body) {
		BinaryMessage message = new BinaryMessage();
		message.setType(type);
		message.setFlags(flags);
		message.setBody(body);
		return message.serialize();
	}

	@Test
	void decodesWhatEachMessageEncoded() {
		CountRecord count = new CountRecord();
		// A negative count checks that the sign survives, and 70000 checks a value too big for 16
		// bits.
		count.setCount(-42);
		CountRecord countRead = new CountRecord();
		countRead.deserialize(count.serialize());
		assertEquals(-42, countRead.getCount());
		assertEquals(3, countRead.getType());

		IntMessage code = new IntMessage();
		code.setCode(70000);
		IntMessage codeRead = new IntMessage();
		codeRead.deserialize(code.serialize());
		assertEquals(70000, codeRead.getCode());
		assertEquals(8, codeRead.getType());
	}

	@Test
	void readsAPagedPayloadWithAndWithoutItsPayload() {
		ByteStream body = new ByteStream();
		// The body is the page index, then the page size, then the payload bytes up to the end.
		body.writeInt(2);
		body.writeInt(50);
		body.writeBytes(new byte[] { 1, 2, 3 });
		byte[] data = message(7, 0, body.toByteArray());
		PagedPayload page = new PagedPayload();
		page.deserialize(data);
		assertEquals(2, page.getPageIndex());
		assertEquals(50, page.getPageSize());
		assertArrayEquals(new byte[] { 1, 2, 3 }, page.getPayload());
		assertArrayEquals(data, page.serialize());

		PagedPayload empty = new PagedPayload();
		// A body of only the two ints (index 1, size 9) leaves the payload null, not an empty
		// array.
		empty.deserialize(message(7, 0, new byte[] { 0, 0, 0, 1, 0, 0, 0, 9 }));
		assertEquals(9, empty.getPageSize());
		assertNull(empty.getPayload());
	}

	@Test
	void givesAllEntriesOfAPaddedAttributeBlockBack() {
		ByteStream body = new ByteStream();
		// The body is an entry count of 2 and a length of 9, matching the nine bytes after it. The
		// entries are each a type byte, a length byte and the value: (1, 2, "ab") and (3, 1, "c").
		// Two zero bytes follow that must not become a third entry.
		body.writeByte(2);
		body.writeInt(9);
		body.writeBytes(new byte[] { 1, 2, 'a', 'b', 3, 1, 'c', 0, 0 });
		// With these flags hasChecksum reports true.
		byte[] data = message(5, 0x0C, body.toByteArray());
		CompressedAttributeBlock block = new CompressedAttributeBlock(null);
		block.deserialize(data);
		assertTrue(block.hasChecksum());
		assertEquals(2, block.getEntries().size());
		AttributeParser.Entry last = (AttributeParser.Entry) block.getEntries().get(1);
		assertEquals(3, last.type);
		assertArrayEquals(new byte[] { 'c' }, last.value);
		// Serializing again keeps the trailing zero bytes, so the output equals the input exactly.
		assertArrayEquals(data, block.serialize());
	}
}
