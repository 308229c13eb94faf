/*
 * Static helpers for a REST target API: building authenticated requests, base URLs per table,
 * Accept media types per resource path, and table column lists. buildUrl gives a table's
 * collection URL, acceptHeader picks the version header for a request path, and buildRequest
 * applies it to GET requests along with the auth headers and error-message paths.
 */
package GarvaVio;

public class TargetSupport {

	/**
	 * Tables that isTableName recognizes; each maps to the activities endpoint in buildUrl.
	 */
	private static final String[] tableNames = new String[] { "LOCATIONS", "EXPERIENCES", "METRICS", "OFFERLOCATIONS" };
    public static final String[] propertyNames = new String[] { "*", "targetRule", "startsAt", "endsAt", "propertyIds", "AutoAllocateTraffic", "AutoAllocateTraffic.Enabled", "AutoAllocateTraffic.successEvaluationCriteria" };

	
	/**
	 * Fails early when the OAuthAccessToken or Tenant property is empty, before any headers are
	 * set. The token is sent as a Bearer authorization and the client id as x-api-key.
	 */
	public static RestRequest buildRequest(ConnectionProperties connection, String path, String verb) throws ServiceException  {
		RestRequest http = RequestFactory.create(connection);
		http.setUrl(path);
		
		String token = connection.getProperty("OAuthAccessToken");
		
		if (StringUtil.isEmpty(token)) {
			throw ErrorFactory.error(196611, "No token provided when connection type is OAuthAccessToken. To retrieve a new token, remove this property and set IntitiateOAuth to GETANDREFRESH", new Object[0]);
		}
		
		if(StringUtil.isEmpty(connection.getProperty("Tenant"))) {
			throw ErrorFactory.error(196611, "No Tenant value found. Tenant is a required connection property and must be set in order to use the Adobe Target API.", new Object[0]);
		}
		
		http.setAuthorization("Bearer " + token);
		
		http.setContentType("application/json");
		http.addHeader("x-api-key", TargetOAuthAuthenticator.getClientId(connection));
		
		// Only GET requests get an Accept header, chosen from the path; acceptHeader can return
		// null when no pattern matches.
		if (StringUtil.equalsIgnoreCase("GET", verb)) {
			http.addHeader("Accept", acceptHeader(path, verb));
		}
		
		// JSON paths where the response's error message and error code are looked up.
		http.getErrorMessagePaths().add("/json/message");
		http.getErrorMessagePaths().add("/json/errors/message");
		http.getErrorMessagePaths().add("/json/errors/[]/message");
		http.getErrorCodePaths().add("/json/errors/[]/code");

		return http;		
	}
	
	/**
	 * Base URL comes from the adobetarget.url system property, falling back to the built-in
	 * default. Example: table "metrics" with tenant "t1" appends "/t1/target/" and then
	 * "/activities/".
	 */
	public static UrlBuilder buildUrl(String table, String tenant) throws ServiceException { 
		UrlBuilder url = new UrlBuilder(System.getProperty("adobetarget.url", "https://mc.adobe.io/"));
		
		url.appendPath(StringUtil.format("/{0}/target/", tenant));
		
		if (StringUtil.equalsIgnoreCase(table, "OFFERS")) {
			url.appendPath("/offers/");
			return url;
		} else if (StringUtil.equalsIgnoreCase(table, "AUDIENCES")) {
			url.appendPath("/audiences/");
			return url;			
		} else if (StringUtil.equalsIgnoreCase(table, "PROPERTIES")) {
			url.appendPath("/properties/");
			return url;			
		} else if (StringUtil.equalsIgnoreCase(table, "MBOXES")) {
			url.appendPath("/mboxes/");
			return url;			
		} else if (StringUtil.equalsIgnoreCase(table, "EXPERIENCES") || StringUtil.equalsIgnoreCase(table, "LOCATIONS") || StringUtil.equalsIgnoreCase(table, "METRICS") || StringUtil.equalsIgnoreCase(table, "OFFERLOCATIONS") || StringUtil.equalsIgnoreCase(table, "ACTIVITIES")) { 
			url.appendPath("/activities/");
			return url;
		} else {
			// Unknown table names throw instead of returning a partial URL.
			throw ErrorFactory.error(0, "A valid table name needs to be specified to get a URL result", new Object[0]);
		}		
	}	
	
	/**
	 * Order matters: report, schedule, changelog, state, name and priority sub-paths give v1 and
	 * must be checked before the generic activities pattern, which gives v3. Example:
	 * ".../target/activities/ab/12/report" gives v1, while ".../target/activities/ab/12" gives v3.
	 */
	public static String acceptHeader(String path, String verb) {
		if (WildcardMatcher.matches(path, "*/target/offers*")) {
			return mediaType(2);
		}
		
		if (WildcardMatcher.matches(path, "*/target/audiences*")) {
			return mediaType(3);
		}
		
		if (WildcardMatcher.matches(path, "*/target/properties*")) {
			return mediaType(1);
		}
		
		if (WildcardMatcher.matches(path, "*/target/activities/*/*/report*")) {
			return mediaType(1);
		}
		
		// This pattern has no slash before "target", so it also matches paths where other text
		// directly precedes it.
		if (WildcardMatcher.matches(path, "*target/mboxes*")) {
			return mediaType(1);
		}
		
		if (WildcardMatcher.matches(path, "*/activities/*/schedule") || WildcardMatcher.matches(path, "*/activities/*/changelog") || WildcardMatcher.matches(path, "*/activities/*/state") || WildcardMatcher.matches(path, "*/activities/*/name") || WildcardMatcher.matches(path, "*/activities/*/priority")) {
			return mediaType(1);
		}
		
		if (WildcardMatcher.matches(path, "*/target/activities*")) {
			return mediaType(3);
		}
		
		return null; 
	}
	
	public static boolean isTableName(String name) {
		if (name == null) return false;
		return StringUtil.contains(tableNames, name);
	}
	
	/**
	 * Only four of the propertyNames entries are recognized here, compared case-insensitively.
	 */
	public static boolean isPropertyName(String name) {
		return (StringUtil.equalsIgnoreCase(name, "*") || StringUtil.equalsIgnoreCase(name, "propertyids") || StringUtil.equalsIgnoreCase(name, "autoallocatetraffic.enabled") || StringUtil.equalsIgnoreCase(name, "autoallocatetraffic.successevaluationcriteria"));
	}
	
	/**
	 * Names are compared case-insensitively; an empty or unrecognized name gives an empty array
	 * rather than null.
	 */
	public static String[] columnsFor(String tableName) {
		if (StringUtil.isEmpty(tableName)) return new String[]{};		
		if (StringUtil.equalsIgnoreCase("ACTIVITIES", tableName)) return new String[]{ "Id", "Type", "ThirdPartyId", "Name", "State", "Priority"};	
		if (StringUtil.equalsIgnoreCase("AUDIENCES", tableName)) return new String[]{ "Id", "Name", "Origin"};			
		if (StringUtil.equalsIgnoreCase("EXPERIENCES", tableName)) return new String[]{ "ExperienceId", "ActivityId", "ActivityType"};	
		if (StringUtil.equalsIgnoreCase("LOCATIONS", tableName)) return new String[]{ "LocationId", "ActivityId", "ActivityType"};		
		if (StringUtil.equalsIgnoreCase("MBOXES", tableName)) return new String[]{ "Name", "Status"};	
		if (StringUtil.equalsIgnoreCase("METRICS", tableName)) return new String[]{ "MetricId", "ActivityId", "ActivityType"};	
		if (StringUtil.equalsIgnoreCase("OFFERS", tableName)) return new String[]{ "Id", "Name", "Type"};
		if (StringUtil.equalsIgnoreCase("PROPERTIES", tableName)) return new String[]{ "Id", "Name", "Channel", "SegmentId"};	

		return new String[]{};
	}
	
	public static String tenantOf(ConnectionProperties connection) {
		return connection.getProperty("tenant");
	}
	
	/**
	 * Versions 1 to 3 map to vendor JSON media types; any other number returns null.
	 */
	public static String mediaType(int version) {
		switch (version) {
			case 1: return "application/vnd.adobe.target.v1+json";
			case 2: return "application/vnd.adobe.target.v2+json";
			case 3: return "application/vnd.adobe.target.v3+json";
		}
		
		return null; 
	}

}
