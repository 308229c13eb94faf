/*
 * Builds, once per class load, an in-memory catalog of script definitions for one schema, keyed
 * "ADOBETARGET", and hands it out through lightweight schema objects. The static initializer first
 * fills the view metadata list and then stores each table and procedure script as XML text under
 * an upper-case file-style key such as "ACTIVITIES.RSD" or "GETOAUTHACCESSTOKEN.RSB". Callers
 * obtain an instance through forSchema or getAdobeTargetSchema and then look scripts up by name
 * with getDefinition, hasDefinition and getDefinitionNames, or read the view rows with
 * getViewRows. Instances hold references to the shared static map and list rather than their own
 * copies, so every instance for the same schema sees the same data.
 */
package GarvaVio;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Schema definitions for AdobeTarget.
 */
public class AdobeTargetSchema {
  /**
   * Maps an upper-cased schema name to that schema's definition table, which maps an upper-cased
   * script key to its XML text; the static initializer fills it once and only the "ADOBETARGET"
   * entry is ever added.
   */
  private static Hashtable<String, Hashtable<String, String>> schemaDefinitions;
  /**
   * Definition table used by this instance. For a known schema it is the same Hashtable object
   * held in schemaDefinitions; for an unknown schema it stays the empty table made by the
   * constructor.
   */
  private Hashtable<String, String> definitions;
  /**
   * View rows for this instance. They come from viewMetadata for a known schema, or from the
   * constructor's empty list otherwise; getViewRows returns this list itself, so changes made
   * through it are seen by every instance sharing it.
   */
  private List<String[]> viewRows;
  /**
   * Maps an upper-cased schema name to its list of view rows; filled by registerViewMetadata
   * before any script text is stored.
   */
  private static Hashtable<String, List<String[]>> viewMetadata;

  static {
    // Both static maps must exist before registerViewMetadata runs, because that method writes
    // into viewMetadata directly.
    schemaDefinitions = new Hashtable<String, Hashtable<String, String>>();
    viewMetadata = new Hashtable<String, List<String[]>>();
    // Runs before the scripts are added, so a null viewMetadata at this point would throw
    // NullPointerException from the put inside registerViewMetadata.
    registerViewMetadata();

    // Local table for the one schema built below, unrelated to the instance field of the same
    // name; it is put into schemaDefinitions before it is filled, which works because the map
    // holds the reference and not a copy.
    Hashtable<String, String> definitions = null;
    // One buffer is reused for every script; each entry calls setLength(0) first so text from the
    // previous script is not carried into the next key.
    StringBuilder sb = new StringBuilder();
    
    
    //AdobeTarget
    definitions = new Hashtable<String, String>();
    // The key is produced with toUpperCase, the same call that isKnownSchema and forSchema apply
    // to the caller's name, so "adobetarget", "AdobeTarget" and "ADOBETARGET" all find this entry.
    schemaDefinitions.put("AdobeTarget".toUpperCase(), definitions);
    sb.setLength(0);
    // Table script for Activities: each attr gives a column's type, whether it is a key, whether
    // it can be filtered and with which operators, and whether it is required, insertable or
    // updatable; repeatelementxpath marks the JSON array whose elements become rows, and the GET
    // body pushes to the shared operation-caller op.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Activities\" description=\"Returns basic activity data that is used to fill in other tables.\" other:repeatelementxpath=\"/json/activities\"><attr name=\"Id\" xs:type=\"long\" key=\"true\" other:filterable=\"true\" other:supportedoperators=\"=\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The Id of the activity. Acts as a primary key and is set by Adobe Target.\" /><attr name=\"Type\" xs:type=\"string\" other:filterable=\"true\" other:supportedoperators=\"=\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:mirror=\"true\" desc=\"A string representing the endpoint to use when searching for this activity. Can be AB or XT.\" /><attr name=\"ThirdPartyId\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"A third party ID value.\" /><attr name=\"Name\" xs:type=\"string\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The name of the activity.\" /><attr name=\"StartsAt\" xs:type=\"datetime\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The ISO 8601 date-hour value at which the activity will begin being used.\" /><attr name=\"EndsAt\" xs:type=\"datetime\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The ISO 8601 date-hour value at which the activity will stop being used.\" /><attr name=\"State\" xs:type=\"string\" other:filterable=\"true\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The current state of the activity. Can only have a limited set of values.\" /><attr name=\"Priority\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"A number between 0 and 999 representing the priority of executing the activity. Defaults to 5.\" /><attr name=\"ModifiedAt\" xs:type=\"datetime\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The ISO 8601 date-hour value representing the last time that this activity had some value changed.\" /><attr name=\"AutoAllocateTraffic.Enabled\" xs:type=\"boolean\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" desc=\"Whether the activity's traffic is allocated automatically.\" /><attr name=\"AutoAllocateTraffic.successEvaluationCriteria\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" desc=\"The criteria used to determine success. Contains a limited number of options.\" /><attr name=\"Workspace\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" desc=\"The workspace ID in which this activity was created an assigned.\" /><attr name=\"PropertyIds\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" desc=\"A list of the properties that this activity applies to. Represented in output in the form of [0, 1, 2...].\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adobetargetadoProviderOperationCaller\" /></rsb:script></rsb:script>");
    definitions.put("ACTIVITIES.RSD", sb.toString());
    sb.setLength(0);
    // Audiences script follows the same pattern, with "/json/audiences" as the row array; here
    // Name carries supported operators but no filterable flag, and Workspace is typed integer
    // rather than string as in Activities.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Audiences\" description=\"Returns data about the Audiences.\" other:repeatelementxpath=\"/json/audiences\"><attr name=\"Id\" xs:type=\"long\" key=\"true\" other:filterable=\"true\" other:supportedoperators=\"=\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The Id of the audience.\" /><attr name=\"Name\" xs:type=\"string\" other:supportedoperators=\"=\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The name given to the audience.\" /><attr name=\"Description\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"A short description of the audience.\" /><attr name=\"Origin\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The origin of where this audience was created.\" /><attr name=\"ModifiedAt\" xs:type=\"datetime\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The last time this audience was modified represented as an ISO 8601 Datetime string.\" /><attr name=\"Workspace\" xs:type=\"integer\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" desc=\"The ID of the workspace this audience is stored in.\" /><attr name=\"TargetRule\" xs:type=\"string\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"A JSON object that contains the rule that determines the target of this audience.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adobetargetadoProviderOperationCaller\" /></rsb:script></rsb:script>");
    definitions.put("AUDIENCES.RSD", sb.toString());
    sb.setLength(0);
    // Experiences rows come from "/json/experiences/"; ExperienceId maps to the JSON field
    // experienceLocalId through internalname, and ActivityId plus ActivityType are filterable and
    // marked mirror, which also appears on Activities.Type.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Experiences\" description=\"Returns information related to Experience Data from the tests and target.\" other:repeatelementxpath=\"/json/experiences/\"><attr name=\"ExperienceId\" xs:type=\"long\" key=\"true\" other:internalname=\"experienceLocalId\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The Id of the experience.\" /><attr name=\"ActivityId\" xs:type=\"long\" key=\"true\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" references=\"Activities.id\" other:filterable=\"true\" other:supportedoperators=\"=\" other:mirror=\"true\" desc=\"The ID of the activity that owns this experience.\" /><attr name=\"ActivityType\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:filterable=\"true\" other:supportedoperators=\"=\" other:mirror=\"true\" desc=\"The ID of the activity that owns this experience.\" /><attr name=\"Name\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The name given to this experience.\" /><attr name=\"VisitorPercentage\" xs:type=\"integer\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"A number representing the percentage of visitors that will receive this experience.\" /><attr name=\"AudienceIds\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"An array of IDs that represent the audiences this experience targets.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adobetargetadoProviderOperationCaller\" /></rsb:script></rsb:script>");
    definitions.put("EXPERIENCES.RSD", sb.toString());
    sb.setLength(0);
    // Locations uses a deeper row path under mboxes and a composite key of LocationId, ActivityId
    // and ActivityType, all three accepting "=" as their only operator.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Locations\" description=\"Returns the location data for activities.\" other:repeatelementxpath=\"/json/locations/mboxes/\"><attr name=\"LocationId\" xs:type=\"long\" other:internalname=\"locationLocalId\" other:supportedoperators=\"=\" key=\"true\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The Id of the Location.\" /><attr name=\"ActivityId\" xs:type=\"long\" other:supportedoperators=\"=\" key=\"true\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" references=\"Activities.id\" other:mirror=\"true\" other:filterable=\"true\" desc=\"The IDs of the activity assigned to this location where it was found.\" /><attr name=\"ActivityType\" xs:type=\"string\" other:supportedoperators=\"=\" key=\"true\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:mirror=\"true\" other:filterable=\"true\" desc=\"The type of activity this location is assigned to.\" /><attr name=\"Name\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" desc=\"The name given to this location.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adobetargetadoProviderOperationCaller\" /></rsb:script></rsb:script>");
    definitions.put("LOCATIONS.RSD", sb.toString());
    sb.setLength(0);
    // MBoxes is keyed by Name rather than a numeric Id, and none of its three columns is
    // insertable or updatable.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"MBoxes\" description=\"Returns data relating the Adobe Target mailboxes.\" other:repeatelementxpath=\"/json/mboxes\"><attr name=\"Name\" xs:type=\"string\" key=\"true\" other:filterable=\"true\" other:supportedoperators=\"=\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The name of the mailbox. Acts as a primary key.\" /><attr name=\"Status\" xs:type=\"string\" other:filterable=\"true\" other:supportedoperators=\"=\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The status of the mailbox. Can be either 'Active' or 'Blocked'.\" /><attr name=\"LastRequestAt\" xs:type=\"datetime\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The ISO 8601 Datetime string of the last time this mailbox was requested.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adobetargetadoProviderOperationCaller\" /></rsb:script></rsb:script>");
    definitions.put("MBOXES.RSD", sb.toString());
    sb.setLength(0);
    // Metrics has the same three-part key shape as Locations, with MetricId read from
    // metricLocalId; MBoxes here is a string column holding JSON text, not a reference to the
    // MBoxes table.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Metrics\" description=\"Returns data from the Metrics portion of the Adobe Target Activities\" other:repeatelementxpath=\"/json/metrics/\"><attr name=\"MetricId\" xs:type=\"long\" other:internalname=\"metricLocalId\" key=\"true\" other:supportedoperators=\"=\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The Id of the metric.\" /><attr name=\"ActivityId\" xs:type=\"long\" key=\"true\" other:supportedoperators=\"=\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" references=\"Activities.id\" other:mirror=\"true\" other:filterable=\"true\" desc=\"The ID of the activity this metric belongs to.\" /><attr name=\"ActivityType\" xs:type=\"string\" key=\"true\" other:supportedoperators=\"=\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:mirror=\"true\" desc=\"The ID of the activity this metric belongs to.\" /><attr name=\"Name\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The name given to this metric.\" /><attr name=\"Conversion\" xs:type=\"boolean\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"Whether a conversion is tracked.\" /><attr name=\"MBoxes\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"A JSON array containing the names and success events for this metric.\" /><attr name=\"Action\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"The action used to form this metric. For example, 'count_once.'\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adobetargetadoProviderOperationCaller\" /></rsb:script></rsb:script>");
    definitions.put("METRICS.RSD", sb.toString());
    sb.setLength(0);
    // OfferLocations reads rows from "/json/experiences/offerlocations" and takes ExperienceId
    // from the parent element through the xPath "../experienceLocalId"; every column is read-only,
    // and its reference attributes name Experiences, Activities, Locations and Offers.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"OfferLocations\" description=\"Returns data from the OfferLocations table. This is a table that maps many-to-many relationships between experience, activity, location, and offer.\" other:repeatelementxpath=\"/json/experiences/offerlocations\"><attr name=\"ExperienceId\" xs:type=\"long\" references=\"Experiences.id\" other:xPath=\"../experienceLocalId\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"A foreign key (ID) to the experiences table.\" /><attr name=\"ActivityId\" xs:type=\"long\" references=\"Activities.id\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:filterable=\"true\" other:supportedoperators=\"=\" desc=\"A foreign key (ID) to the activities table.\" /><attr name=\"ActivityType\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:filterable=\"true\" other:supportedoperators=\"=\" other:mirror=\"true\" desc=\"The type of activity this location is assigned to.\" /><attr name=\"LocationId\" xs:type=\"long\" references=\"Locations.id\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"locationLocalId\" desc=\"A foreign key (ID) to the locations table.\" /><attr name=\"OfferId\" xs:type=\"long\" references=\"Offers.id\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" other:internalname=\"offerId\" desc=\"A foreign key (ID) to the offers table.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adobetargetadoProviderOperationCaller\" /></rsb:script></rsb:script>");
    definitions.put("OFFERLOCATIONS.RSD", sb.toString());
    sb.setLength(0);
    // Offers marks both Id and Name as keys, with Name also filterable.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Offers\" description=\"Returns data about the offers linked to this account.\" other:repeatelementxpath=\"/json/offers\"><attr name=\"Id\" xs:type=\"long\" key=\"true\" other:supportedoperators=\"=\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The Id of the offer.\" /><attr name=\"Name\" xs:type=\"string\" key=\"true\" other:supportedoperators=\"=\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"true\" other:filterable=\"true\" desc=\"The name given to the offer.\" /><attr name=\"Type\" xs:type=\"string\" other:supportedoperators=\"=\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" other:filterable=\"true\" desc=\"The type of offer.\" /><attr name=\"ModifiedAt\" xs:type=\"datetime\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"An ISO 8601 DateTime string representing the last time this offer was modified.\" /><attr name=\"Workspace\" xs:type=\"integer\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"false\" desc=\"A number representing the workspace in which this offer resides.\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adobetargetadoProviderOperationCaller\" /></rsb:script></rsb:script>");
    definitions.put("OFFERS.RSD", sb.toString());
    sb.setLength(0);
    // Properties types its Id as string, unlike the long Ids of the other tables, and lists
    // Workspaces as a single string.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Properties\" description=\"Returns data relating to the properties available to this account.\" other:repeatelementxpath=\"/json/properties\"><attr name=\"Id\" xs:type=\"string\" key=\"true\" other:filterable=\"true\" other:supportedoperators=\"=\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The Id of the property.\" /><attr name=\"Name\" xs:type=\"string\" key=\"true\" other:filterable=\"true\" other:supportedoperators=\"=\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" desc=\"The name given to the property.\" /><attr name=\"Description\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"true\" other:isUpdateable=\"true\" desc=\"A short description of the property.\" /><attr name=\"Channel\" xs:type=\"string\" other:isRequired=\"true\" other:isInsertable=\"true\" other:isUpdateable=\"false\" desc=\"The channel this property represents. May be something like 'web'.\" /><attr name=\"SegmentId\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The ID of the segment this property is linked to.\" /><attr name=\"ModifiedAt\" xs:type=\"datetime\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"The last time this property was modifed represented as an ISO 8601 DateTime string.\" /><attr name=\"Workspaces\" xs:type=\"string\" other:isRequired=\"false\" other:isInsertable=\"false\" other:isUpdateable=\"false\" desc=\"A list of the workspaces this property is present in represented as a string in the format [1,2,3...].\" /></rsb:info><rsb:script method=\"GET\"><rsb:push op=\"adobetargetadoProviderOperationCaller\" /></rsb:script></rsb:script>");
    definitions.put("PROPERTIES.RSD", sb.toString());
    sb.setLength(0);
    // Sys_Connect has no columns; it only sets operationName to "testconnection" before pushing to
    // the operation caller, so the caller must branch on that attribute.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that allows you to test a connection.\"></rsb:info>").append("<rsb:set attr=\"operationName\" value=\"testconnection\" /><rsb:push op=\"adobetargetadoProviderOperationCaller\" /></rsb:script>");
    definitions.put("SYS_CONNECT.RSD", sb.toString());
    sb.setLength(0);
    // Sys_Indexes is built from several appends into one script; its columns are typed only where
    // a boolean is needed.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">");
    sb.append("<attr name=\"IndexName\" desc=\"The name of the index.\" />");
    sb.append("<attr name=\"ColumnName\" desc=\"The name of the column.\" />");
    sb.append("<attr name=\"CatalogName\" desc=\"The name of the catalog.\" />");
    sb.append("<attr name=\"SchemaName\" desc=\"The name of the schema.\" />");
    sb.append("<attr name=\"TableName\" desc=\"The name of the table.\" />");
    sb.append("<attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" />");
    sb.append("<attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" />");
    sb.append("<attr name=\"Type\" desc=\"The type of the column.\" />");
    sb.append("<attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" />");
    // TableName appears both as an output column and as an input, so a caller can pass the table
    // whose indexes should be listed.
    sb.append("<input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info>");
    // Index listing is handled by the coreListIndexes op, not by the operation caller used by the
    // data tables.
    sb.append("<rsb:push op=\"coreListIndexes\" /></rsb:script>");
    definitions.put("SYS_INDEXES.RSD", sb.toString());
    sb.setLength(0);
    // Sys_Schemas declares filter columns for catalog and schema name.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"Sys_Schemas\" description=\"This is a system table that provides a list of schemas, this matches to Schemas in AdobeTarget.\">");
    sb.append("<attr name=\"CatalogName\" desc=\"The name of the catalog to filter.\" />");
    sb.append("<attr name=\"SchemaName\" desc=\"The name of the schema to filter.\" /></rsb:info>");
    // Unlike the other scripts this one wraps the operation caller in rsb:call with a nested empty
    // push, after setting operationName to "listschemas".
    sb.append("<rsb:set attr=\"operationName\" value=\"listschemas\" /><rsb:call op=\"adobetargetadoProviderOperationCaller\"><rsb:push /></rsb:call></rsb:script>");
    definitions.put("SYS_SCHEMAS.RSD", sb.toString());
    sb.setLength(0);
    // The token script is stored with an .RSB key and declares inputs and outputs instead of table
    // columns.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from Adobe Target.\">");
    // AuthMode is limited to APP or WEB and defaults to APP; CallbackUrl below is described as
    // needed only for WEB.
    sb.append("<input name=\"AuthMode\" description=\"The type of authentication mode to use. Select App for getting authentication tokens via a desktop app. Select Web for getting authentication tokens via a Web app.\" values=\"APP,WEB\" default=\"APP\" />");
    sb.append("<input name=\"Scope\" description=\"A comma-separated list of permissions to request from the user. Check the AdobeTarget API for a list of available permissions.\" />");
    sb.append("<input name=\"CallbackUrl\" description=\"The URL the user is redirected to after authorizing your application. This value must match the Redirect URL you have specified in the Adobe Target app settings. Only needed when the Authmode parameter is Web.\" />");
    sb.append("<input name=\"Verifier\" description=\"The verifier returned from Adobe Target after the user has authorized your app to have access to their data. This value is returned as a parameter to the callback URL.\" />");
    sb.append("<input name=\"State\" description=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the AdobeTarget authorization server and back. Uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />");
    // The wildcard input lets any further named input reach the operation caller beside the ones
    // listed.
    sb.append("<input name=\"*\" />");
    sb.append("<output name=\"OAuthAccessToken\" description=\"The access token used for communication with AdobeTarget.\" />");
    // This attribute uses single quotes, which XML allows, and states that an ExpiresIn of -1
    // means the token does not expire.
    sb.append("<output name=\"ExpiresIn\" description='The remaining lifetime on the access token. A -1 denotes that it will not expire.' />");
    // operationName "GetOAuthAccessToken" is the value the operation caller receives for this
    // procedure.
    sb.append("</rsb:info><rsb:set attr=\"operationName\" value=\"GetOAuthAccessToken\" /><rsb:push op=\"adobetargetadoProviderOperationCaller\" /></rsb:script>");
    definitions.put("GETOAUTHACCESSTOKEN.RSB", sb.toString());
    sb.setLength(0);
    // Hidden procedure that takes two required inputs and hands them to coreInstallLicense.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
    definitions.put("SYS_ACTIVATELICENSE.RSB", sb.toString());
    sb.setLength(0);
    // CacheType accepts All, Tables, Views, TableColumns, Procedures or ProcedureParameters, and
    // Name narrows the clear to one table or procedure.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>");
    definitions.put("SYS_CLEARMETADATACACHE.RSB", sb.toString());
    sb.setLength(0);
    // Shares the coreInstallLicense op with SYS_ACTIVATELICENSE but requires Name, Email and
    // FileLocation instead of a product key.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>");
    definitions.put("SYS_INSTALLTRIALLICENSE.RSB", sb.toString());
    sb.setLength(0);
    // Internal definition with a single NextPageToken column of size 255 flagged as an api_call
    // extension; it has no script body, only metadata.
    sb.append("<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>");
    definitions.put("SYS_EXTENSIONCOLUMNS.RSD", sb.toString());
    // Leaves the buffer empty once the last key has been stored.
    sb.setLength(0);
  }

  /**
   * Private, so instances come only from forSchema; the empty table and list let an unknown schema
   * still yield a usable object with no definitions and no view rows.
   */
  private AdobeTargetSchema() {
    definitions = new Hashtable<String, String>();
    viewRows = new ArrayList<String []>();
  }

  /**
   * Gets a resource definition.
   *
   * @param rsdType The name or type of the definition.
   * @return String
   */
  public String getDefinition(String rsdType) {
    // Returns null in two cases: when the argument is null or empty, and when the key is not
    // present.
    String result = null;
    if (null == rsdType || 0 >= rsdType.length()) {
      return result;
    }

    // Keys are stored in upper case with their extension, so "activities.rsd" becomes
    // "ACTIVITIES.RSD" and matches, while "Activities" without ".rsd" returns null.
    String key = rsdType.toUpperCase();
    // Checking containsKey first keeps result null for a missing key; Hashtable.get would also
    // return null, since Hashtable stores no null values.
    if (definitions.containsKey(key)) {
      result = definitions.get(key);
    }

    return result;
  }


  /**
   * Gets the list of view name rows.
   *
   * @return List
   */
  public List<String[]> getViewRows() { return viewRows; }


  /**
   * Checks a definition exists by name.
   *
   * @param rsdType the name or type of the definition
   * @return boolean
   */
  public boolean hasDefinition(String rsdType) { return null != getDefinition(rsdType); }

  /**
   * Returns every key of this instance's definition table, such as "SYS_CONNECT.RSD" or
   * "GETOAUTHACCESSTOKEN.RSB"; for "AdobeTarget" that is 17 names, and for an unknown schema an
   * empty array.
   */
  public String[] getDefinitionNames() {
    Enumeration<String> en = definitions.keys();
    // The array is sized from size() before the enumeration runs, and x advances once per key, so
    // each slot is filled exactly once; the order follows the Hashtable's enumeration, not the
    // order in which keys were added.
    String[] result = new String[definitions.size()];
    int x = 0;
    while (en.hasMoreElements()) {
      result[x++] = en.nextElement();
    }

    return result;
  }


  /**
   * Gets the schema for the default database.
   *
   * @return AdobeTargetSchema
   */
  public static AdobeTargetSchema getAdobeTargetSchema() throws ServiceException { return forSchema("AdobeTarget"); }


  /**
   * Checks whether a schema is known by the name.
   *
   * @param schemaName the name of the schema to check
   * @return boolean
   */
  public static boolean isKnownSchema(String schemaName) {
    // schemaName must not be null, since toUpperCase on null throws NullPointerException; matching
    // ignores case, as the stored key is upper-cased the same way.
    String key = schemaName.toUpperCase();
    return schemaDefinitions.containsKey(key);
  }


  /**
   * Gets the schema object for a known schema.
   *
   * @param schemaName the name of the schema to get
   * @return AdobeTargetSchema
   */
  public static AdobeTargetSchema forSchema(String schemaName) throws ServiceException {
    // As in isKnownSchema, a null name throws NullPointerException here, before any instance is
    // created.
    String key = schemaName.toUpperCase();
    // A new instance is made on every call, but for a known schema it only points at the shared
    // static structures, so the call stays cheap.
    AdobeTargetSchema schema = new AdobeTargetSchema();
    // An unknown name is not an error: the constructor's empty table and list are kept, and
    // hasDefinition then returns false for every name.
    if (schemaDefinitions.containsKey(key)) {
      schema.definitions = schemaDefinitions.get(key);
      // Looked up with the same key as the definitions; both maps are filled for "ADOBETARGET", so
      // a known schema never receives a null list here.
      schema.viewRows = viewMetadata.get(key);
    }

    return schema;
  }

  /**
   * Registers the list under the upper-cased schema name before filling it, so viewMetadata holds
   * the same list object that addViewRows then appends to.
   */
  private static void registerViewMetadata() {
    List<String[]> metadataRows = null;

    metadataRows = new ArrayList<String[]>();
    viewMetadata.put("AdobeTarget".toUpperCase(), metadataRows);
    addViewRows(metadataRows);
  }


  /**
   * Appends one row per table script, nine in all, from Activities through Properties, in the same
   * order as the scripts are stored.
   */
  private static void addViewRows(List<String[]> metadataRows) {
    // Each row has 13 entries: the tag "VIEW" at index 0, then six name/value pairs at odd and
    // even positions, so for example index 1 is "title" and index 2 is "Activities"; readers must
    // step through the row in pairs from index 1.
    metadataRows.add(new String[] { "VIEW", "title", "Activities", "description", "Returns basic activity data that is used to fill in other tables.", "other:repeatelementxpath", "/json/activities", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
    metadataRows.add(new String[] { "VIEW", "title", "Audiences", "description", "Returns data about the Audiences.", "other:repeatelementxpath", "/json/audiences", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
    // Title, description and repeat path match those in the corresponding table script, including
    // the trailing slash in "/json/experiences/".
    metadataRows.add(new String[] { "VIEW", "title", "Experiences", "description", "Returns information related to Experience Data from the tests and target.", "other:repeatelementxpath", "/json/experiences/", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
    // Every view row sets isInsertable, isUpdateable and isDeletable to "false" at the view level,
    // while the column-level flags in the table scripts still mark some columns as insertable or
    // updatable.
    metadataRows.add(new String[] { "VIEW", "title", "Locations", "description", "Returns the location data for activities.", "other:repeatelementxpath", "/json/locations/mboxes/", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
    metadataRows.add(new String[] { "VIEW", "title", "MBoxes", "description", "Returns data relating the Adobe Target mailboxes.", "other:repeatelementxpath", "/json/mboxes", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
    metadataRows.add(new String[] { "VIEW", "title", "Metrics", "description", "Returns data from the Metrics portion of the Adobe Target Activities", "other:repeatelementxpath", "/json/metrics/", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
    // The OfferLocations row uses the nested path "/json/experiences/offerlocations", the same
    // path its table script uses for its rows.
    metadataRows.add(new String[] { "VIEW", "title", "OfferLocations", "description", "Returns data from the OfferLocations table. This is a table that maps many-to-many relationships between experience, activity, location, and offer.", "other:repeatelementxpath", "/json/experiences/offerlocations", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
    metadataRows.add(new String[] { "VIEW", "title", "Offers", "description", "Returns data about the offers linked to this account.", "other:repeatelementxpath", "/json/offers", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
    metadataRows.add(new String[] { "VIEW", "title", "Properties", "description", "Returns data relating to the properties available to this account.", "other:repeatelementxpath", "/json/properties", "other:isInsertable", "false", "other:isUpdateable", "false", "other:isDeletable", "false" });
  }
}
