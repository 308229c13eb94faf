/*
 * Checks the ATAN and ATN2 functions, which take their arguments as strings and return the string
 * form of the double from Math.atan or Math.atan2. A wrong argument count or a non-numeric
 * argument throws ServiceException, and its message starts with the function name.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AtanFunctionTest {

	@Test
	void evaluatesAtanAndAtn2() throws ServiceException {
		assertEquals("" + Math.atan(1), new AtanFunction().evaluate(new String[] { "1" }));
		assertEquals("" + Math.atan2(1, 2), new Atan2Function().evaluate(new String[] { "1", "2" }));
		// With both arguments negative the angle lies in the third quadrant, which a plain atan of
		// their quotient would not give, so this case checks that both values reach atan2 in
		// order.
		assertEquals("" + Math.atan2(-1, -2), new Atan2Function().evaluate(new String[] { "-1", "-2" }));
	}

	@Test
	void refusesWrongParameters() {
		ServiceException count = assertThrows(ServiceException.class,
				() -> new AtanFunction().evaluate(new String[] { "1", "2" }));
		// For a wrong count the code is the bare function name; a value that is not a number is
		// quoted in the message.
		assertEquals("ATAN: You must set one parameter.", count.getMessage());
		assertEquals("ATAN", count.getCode());
		ServiceException atan = assertThrows(ServiceException.class,
				() -> new AtanFunction().evaluate(new String[] { "one" }));
		assertEquals("ATAN: The value 'one' is not a valid number.", atan.getMessage());
		ServiceException invalid = assertThrows(ServiceException.class,
				() -> new Atan2Function().evaluate(new String[] { "x", "2" }));
		assertEquals("ATN2: The value 'x' is not a valid number.", invalid.getMessage());
		assertThrows(ServiceException.class, () -> new Atan2Function().evaluate(new String[] { "1" }));
	}
}
