/*
 * Value items report fixed type numbers, and feature flags are read by number through Features.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ValueItemTest {

	@Test
	void typesValuesAndReadsFeatureFlags() {
		FixedWidthValue fixed = new FixedWidthValue("abc", "code");
		// A fixed-width value reports type 4 and a default pair type 5; the pair's second argument
		// is its alias.
		assertEquals(4, fixed.getType());
		assertEquals("abc", fixed.getValue());
		DefaultPair pair = new DefaultPair("left", "right");
		assertEquals(5, pair.getType());
		assertEquals("right", pair.getAlias());

		assertFalse(Features.isEnabled(24));
		// Features.get gives the flag object that isEnabled reads, so setting it turns flag 24 on
		// and leaves 25 off.
		Features.get(24).enabled = true;
		assertTrue(Features.isEnabled(24));
		assertFalse(Features.isEnabled(25));
	}
}
