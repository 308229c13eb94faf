/*
 * Checks how ActivityFilter turns a query's WHERE condition into a request URL, and how the
 * session reads table metadata. Each URL case builds a condition of one or two comparisons on a
 * table taken from the session's catalog and schema. It then makes a filter from the query, calls
 * build and reads getRequestUrl. The cases show that equality on an id, together with its type
 * where the table has one, becomes path segments. Other operators and columns give query
 * parameters or only the collection path.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ActivityFilterTest {

	/**
	 * Builds column = value for a column looked up by name on the given metadata; urlOf uses it as
	 * the second side of the two-comparison condition.
	 */
	private static SqlExpression equal(TableMetadata table, String column, String value) {
		return new ComparisonExpression(new ColumnReference(table.getColumn(column)), Operator.EQUAL, new LiteralExpression(value));
	}

	/** The URL that a query on the table with the condition of the given two comparisons gives. */
	private static String urlOf(String table, String column, Operator operator, String value, String column2, String value2) throws ServiceException {
		ConnectorSession session = TargetSupportTest.SESSION;
		TableMetadata metadata = session.getTableMetadata(session.getCatalog(), session.getSchema(), table);
		SqlExpression condition = new ComparisonExpression(new ColumnReference(metadata.getColumn(column)), operator, new LiteralExpression(value));
		// A null second column leaves a single comparison; otherwise both are joined by a
		// LogicalExpression with its flag set to true.
		if (column2 != null) {
			condition = new LogicalExpression(condition, true, equal(metadata, column2, value2));
		}
		ActivityFilter filter = ActivityFilter.fromRequest(session, SqlQuery.builder(table).withWhereClause(new WhereClause(condition)).build());
		// The filter is built before its URL is read, in this order in every case here.
		filter.build();
		return filter.getRequestUrl();
	}

	@Test
	void turnsTheWhereConditionIntoTheRequestUrl() throws ServiceException {
		// Id = 12 with Type = AB gives the path activities/ab/12: the type comes first,
		// lower-cased, then the id.
		assertEquals("https://mc.adobe.io/acme/target/activities/ab/12", urlOf("Activities", "Id", Operator.EQUAL, "12", "Type", "AB"));
	}

	@Test
	void usesIdPathsForActivityTablesAndAudiences() throws ServiceException {
		// Experiences reaches the same activity path through ActivityId and ActivityType, and
		// Audiences has no type, so Id = 7 gives audiences/7. With GREATER the id stays out of the
		// path: Experiences sends only activitytype=XT, and Audiences gets the bare path.
		assertEquals("https://mc.adobe.io/acme/target/activities/xt/5", urlOf("Experiences", "ActivityId", Operator.EQUAL, "5", "ActivityType", "XT"));
		assertEquals("https://mc.adobe.io/acme/target/audiences/7", urlOf("Audiences", "Id", Operator.EQUAL, "7", null, null));
		assertEquals("https://mc.adobe.io/acme/target/activities/?activitytype=XT", urlOf("Experiences", "ActivityId", Operator.GREATER, "5", "ActivityType", "XT"));
		assertEquals("https://mc.adobe.io/acme/target/audiences/", urlOf("Audiences", "Id", Operator.GREATER, "7", null, null));
	}

	@Test
	void addsFilterableColumnsAsParametersAndNothingElse() throws ServiceException {
		// 'Spring sale' is form-encoded with its space as +. Workspace and a LESS comparison add
		// nothing. Id alone on Activities, with no type, becomes an id parameter instead of a
		// path.
		assertEquals("https://mc.adobe.io/acme/target/offers/?name=Spring+sale", urlOf("Offers", "Name", Operator.EQUAL, "Spring sale", null, null));
		assertEquals("https://mc.adobe.io/acme/target/offers/", urlOf("Offers", "Workspace", Operator.EQUAL, "3", null, null));
		assertEquals("https://mc.adobe.io/acme/target/offers/", urlOf("Offers", "Name", Operator.LESS, "S", null, null));
		assertEquals("https://mc.adobe.io/acme/target/activities/?id=12", urlOf("Activities", "Id", Operator.EQUAL, "12", null, null));
		// An IN against a subquery adds no parameter.
		TableMetadata audiences = TableMetadata.of(TargetSupportTest.SESSION, "Audiences");
		SqlExpression inSubquery = new ComparisonExpression(new ColumnReference(audiences.getColumn("Name")), Operator.IN,
				new SubqueryExpression(new SelectStatement(SqlQuery.builder("Audiences").build())));
		ActivityFilter filter = ActivityFilter.fromRequest(TargetSupportTest.SESSION, SqlQuery.builder("Audiences").withWhereClause(new WhereClause(inSubquery)).build());
		filter.build();
		assertEquals("https://mc.adobe.io/acme/target/audiences/", filter.getRequestUrl());
	}

	@Test
	void readsTableMetadataFromTheSchemaInAnyCase() throws ServiceException {
		ConnectorSession session = TargetSupportTest.SESSION;
		// Catalog, schema, table, column and option names are matched in any case; a table the
		// schema lacks throws ServiceException.
		TableMetadata metadata = session.getTableMetadata("CData", "AdobeTarget", "Experiences");
		assertEquals("/json/experiences/", metadata.getInfo("Other:RepeatElementXPath"));
		assertEquals(6, metadata.getColumnCount());
		assertEquals("experienceLocalId", metadata.getColumnOption(0, "OTHER:INTERNALNAME"));
		assertEquals("true", metadata.getColumn("activityid").getOption("other:Mirror"));
		assertThrows(ServiceException.class, () -> session.getTableMetadata("CData", "AdobeTarget", "Campaigns"));
	}
}
