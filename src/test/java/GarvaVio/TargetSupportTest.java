/*
 * TargetSupport builds the table URLs and authenticated REST requests for the Target API. buildUrl
 * maps a known table name and a tenant to a collection address. buildRequest takes the token,
 * tenant and client id from the session, adds the auth, content, key and accept headers, and
 * registers where errors are found in a JSON reply. acceptHeader picks a media type from the
 * request path, and only for GET.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

class TargetSupportTest {
	/**
	 * These three session properties are the values buildRequest reads.
	 */
	static final ConnectorSession SESSION = new ConnectorSession(
			Map.of("OAuthAccessToken", "token-1", "Tenant", "acme", "OAuthClientId", "client-9"));

	@Test
	void buildsAnAuthenticatedRequestAndTheUrlOfATable() throws ServiceException {
		String url = TargetSupport.buildUrl("Offers", "acme").build(true);
		// The table name is lower-cased and placed under the tenant and target, with a trailing
		// slash.
		assertEquals("https://mc.adobe.io/acme/target/offers/", url);
		RestRequest request = TargetSupport.buildRequest(SESSION, url, "GET");
		assertEquals(url, request.getUrl());
		assertEquals("Bearer token-1", request.getHeaders().get("Authorization"));
		assertEquals("application/json", request.getHeaders().get("Content-Type"));
		assertEquals("client-9", request.getHeaders().get("x-api-key"));
		assertEquals("application/vnd.adobe.target.v2+json", request.getHeaders().get("Accept"));
		// These paths point at the message and code of each item of the errors array in a JSON
		// error body.
		assertTrue(request.getErrorMessagePaths().contains("/json/errors/[]/message"));
		assertTrue(request.getErrorCodePaths().contains("/json/errors/[]/code"));
	}

	@Test
	void refusesAMissingTokenOrTenantAndAnUnknownTable() {
		ServiceException noToken = assertThrows(ServiceException.class,
				() -> TargetSupport.buildRequest(new ConnectorSession(Map.of("Tenant", "acme")), "u", "GET"));
		// A missing token and a missing tenant raise the same code and differ only in the message.
		assertEquals("196611", noToken.getCode());
		assertTrue(noToken.getMessage().startsWith("No token provided"));
		ServiceException noTenant = assertThrows(ServiceException.class,
				() -> TargetSupport.buildRequest(new ConnectorSession(Map.of("OAuthAccessToken", "t")), "u", "GET"));
		assertEquals("196611", noTenant.getCode());
		assertTrue(noTenant.getMessage().startsWith("No Tenant value found."));
		// An unknown table name is refused already when the URL is built.
		assertThrows(ServiceException.class, () -> TargetSupport.buildUrl("Campaigns", "acme"));
	}

	@Test
	void picksTheAcceptHeaderByPathAndOnlyForGet() throws ServiceException {
		// A collection path gets media type 3, while the report and schedule paths under an
		// activity get media type 1.
		assertEquals(TargetSupport.mediaType(3), TargetSupport.acceptHeader("https://h/acme/target/activities/", "GET"));
		assertEquals(TargetSupport.mediaType(1), TargetSupport.acceptHeader("https://h/acme/target/activities/ab/1/report", "GET"));
		assertEquals(TargetSupport.mediaType(1), TargetSupport.acceptHeader("https://h/acme/target/activities/ab/1/schedule", "GET"));
		assertNull(TargetSupport.acceptHeader("https://h/acme/other", "GET"));
		assertNull(TargetSupport.buildRequest(SESSION, "https://h/acme/target/offers/", "POST").getHeaders().get("Accept"));
		RestRequest noClientId = TargetSupport.buildRequest(new ConnectorSession(Map.of("OAuthAccessToken", "t", "Tenant", "acme")), "https://h/acme/other", "GET");
		// Without a client id the x-api-key header is left out, not sent empty.
		assertFalse(noClientId.getHeaders().containsKey("x-api-key"));
		assertFalse(noClientId.getHeaders().containsKey("Accept"));
	}
}
