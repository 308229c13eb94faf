/*
 * Checks AdobeTargetSchema lookups: definitions found by file name in any case, the list of
 * definition names, the view rows, and the answers for an unknown schema or name.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class AdobeTargetSchemaTest {

	@Test
	void looksUpDefinitionsAndListsNamesAndViewRows() throws ServiceException {
		AdobeTargetSchema schema = AdobeTargetSchema.getAdobeTargetSchema();
		assertTrue(schema.getDefinition("activities.rsd").contains("other:repeatelementxpath=\"/json/activities\""));
		// The names include the upper-cased name of an .rsb script, and the ninth view row holds
		// Properties in its third column.
		assertEquals(17, schema.getDefinitionNames().length);
		assertTrue(Arrays.asList(schema.getDefinitionNames()).contains("GETOAUTHACCESSTOKEN.RSB"));
		assertEquals(9, schema.getViewRows().size());
		assertEquals("Properties", schema.getViewRows().get(8)[2]);
	}

	@Test
	void matchesNamesInAnyCaseAndAnswersNullForUnknownOnes() throws ServiceException {
		AdobeTargetSchema schema = AdobeTargetSchema.forSchema("adobetarget");
		// assertSame shows both spellings give the same string object. An unknown name gives null,
		// an empty name is not known, and an unknown schema gives an empty name list, not an
		// error.
		assertSame(schema.getDefinition("MBOXES.RSD"), schema.getDefinition("MBoxes.rsd"));
		assertNull(schema.getDefinition("Campaigns.rsd"));
		assertFalse(schema.hasDefinition(""));
		assertFalse(AdobeTargetSchema.isKnownSchema("Other"));
		assertEquals(0, AdobeTargetSchema.forSchema("Other").getDefinitionNames().length);
	}
}
