/*
 * SqlToken equality compares text ignoring case together with token type, and a token also equals
 * a plain string of the same text. Only unquoted identifier tokens count as keywords. A parameter
 * is either the PARAMETER token or an unquoted identifier starting with @.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlTokenTest {

	@Test
	void comparesTokensByTextIgnoringCaseAndByType() {
		SqlToken select = new SqlToken("select", TokenType.Identifier);
		assertEquals(new SqlToken("SELECT", TokenType.Identifier), select);
		assertEquals(new SqlToken("SELECT", TokenType.Identifier).hashCode(), select.hashCode());
		assertNotEquals(new SqlToken("select", TokenType.Operator), select);
		assertTrue(select.equals("Select"));
		assertTrue(new SqlToken("", TokenType.Identifier).isEmpty());
		assertTrue(select.isKeyword("SELECT"));
	}

	@Test
	void aQuotedOrNonIdentifierTokenIsNoKeyword() {
		// Quoting with " removes keyword status even for the text select.
		assertFalse(new SqlToken("select", true, "\"", "\"", TokenType.Identifier).isKeyword("select"));
		assertFalse(SqlToken.EQUALS.isKeyword("="));
	}

	@Test
	void recognisesParameters() {
		assertTrue(SqlToken.PARAMETER.isParameter());
		assertTrue(new SqlToken("@name", TokenType.Identifier).isParameter());
		assertFalse(new SqlToken("@name", true, "[", "]", TokenType.Identifier).isParameter());
		assertFalse(new SqlToken("name", TokenType.Identifier).isParameter());
	}
}
