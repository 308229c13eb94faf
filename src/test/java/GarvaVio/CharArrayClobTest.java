/*
 * Checks CharArrayClob over "hello world" (11 chars): positions start at 1 as in java.sql.Clob,
 * and out-of-range positions or lengths throw SQLException with the messages shown.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class CharArrayClobTest {
	private final CharArrayClob clob = new CharArrayClob("hello world".toCharArray());

	@Test
	void readsLengthSubstringsAndStreams() throws Exception {
		assertEquals(11, clob.length());
		assertEquals("hello", clob.getSubString(1, 5));
		// Position 7 with length 5 covers chars 7 to 11, "world".
		assertEquals("world", new BufferedReader(clob.getCharacterStream(7, 5)).readLine());
		assertEquals("hello world", new String(clob.getAsciiStream().readAllBytes(), "UTF-8"));
	}

	@Test
	void refusesPositionsOutOfRange() {
		SQLException index = assertThrows(SQLException.class, () -> clob.getSubString(0, 1));
		assertEquals("Index out of range: The 'pos' must be between 1 and 11.", index.getMessage());
		// Position 10 plus 5 chars runs past char 11, so the length check fails; a position search
		// is refused outright.
		SQLException length = assertThrows(SQLException.class, () -> clob.getCharacterStream(10, 5));
		assertEquals("Length out of range: The 'length' must be less than 11.", length.getMessage());
		assertThrows(SQLException.class, () -> clob.position("world", 1));
	}
}
