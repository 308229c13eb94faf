/*
 * Checks AudienceQueryRewriter, which walks a SELECT's WHERE condition, records the parts it can
 * push to the server in getClauseItems keyed by ClauseType, and returns an ActivityFilter as the
 * transformer. The rewrite helper builds SELECT * FROM table WHERE condition on a shared provider
 * and hands back the rewriter so its items can be read. The tests cover which columns each table
 * accepts, subqueries, AND/OR trees, and whether one rewrite leaves state behind for the next.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class AudienceQueryRewriterTest {
	/**
	 * One provider on the shared test session serves every rewrite in this class.
	 */
	private static final ConnectorProvider PROVIDER = new ConnectorProvider(TargetSupportTest.SESSION);

	private static ComparisonExpression equal(String table, String column) throws ServiceException {
		TableMetadata metadata = TableMetadata.of(TargetSupportTest.SESSION, table);
		return new ComparisonExpression(new ColumnReference(metadata.getColumn(column)), Operator.EQUAL, new LiteralExpression("5"));
	}

	/** Rewrites SELECT * FROM table WHERE condition and gives the rewriter. */
	private static AudienceQueryRewriter rewrite(String table, SqlExpression condition) throws ServiceException {
		AudienceQueryRewriter rewriter = new AudienceQueryRewriter();
		QueryTransformer transformer = rewriter.rewrite(PROVIDER,
				new SelectStatement(SqlQuery.builder(table).withWhereClause(new WhereClause(condition)).build()));
		// Every rewrite made through this helper must give an ActivityFilter.
		assertInstanceOf(ActivityFilter.class, transformer);
		return rewriter;
	}

	@Test
	void pushesTheAllowedComparisonsToTheServer() throws ServiceException {
		ComparisonExpression id = equal("Audiences", "Id");
		assertEquals(List.of(id), rewrite("Audiences", id).getClauseItems().get(ClauseType.Where));
		QueryTransformer transformer = new AudienceQueryRewriter().rewrite(PROVIDER,
				new SelectStatement(SqlQuery.builder("Audiences").withWhereClause(new WhereClause(id)).build()));
		transformer.build();
		assertEquals("https://mc.adobe.io/acme/target/audiences/5", transformer.getRequestUrl());
		// A comparison the rewriter can push gives an access result at Level.Ultimate.
		AccessResult access = (AccessResult) new AudienceQueryRewriter().checkAccess(id, SqlQuery.builder("Audiences").build(), "Where");
		assertEquals(AccessResult.Level.Ultimate, access.getLevel());

		// A refused check fails its own rewrite, not the next one.
		AudienceQueryRewriter refusing = new AudienceQueryRewriter() {
			@Override
			protected Object checkAccess(ComparisonExpression expn, SqlQuery root, String cl) throws ServiceException {
				if (root.getObjectName().equals("Offers")) {
					throw new ServiceException("E1", "refused");
				}
				return super.checkAccess(expn, root, cl);
			}
		};
		assertThrows(ServiceException.class, () -> refusing.rewrite(PROVIDER,
				new SelectStatement(SqlQuery.builder("Offers").withWhereClause(new WhereClause(equal("Offers", "Name"))).build())));
		refusing.rewrite(PROVIDER, new SelectStatement(SqlQuery.builder("Audiences").withWhereClause(new WhereClause(id)).build()));
		// Nor does a rewrite keep the items of the one before.
		refusing.rewrite(PROVIDER, new SelectStatement(SqlQuery.builder("Offers").build()));
		// A query with no WHERE after an earlier rewrite leaves the Where items null, which shows
		// the items are reset on each rewrite.
		assertNull(refusing.getClauseItems().get(ClauseType.Where));
	}

	@Test
	void checksEachTableItsOwnWay() throws ServiceException {
		// Offers accepts Name but not Type, and Experiences accepts ActivityId but not
		// ExperienceId. A refused column leaves Where null, not an empty list.
		assertNull(rewrite("Offers", equal("Offers", "Type")).getClauseItems().get(ClauseType.Where));
		assertEquals(1, rewrite("Offers", equal("Offers", "Name")).getClauseItems().get(ClauseType.Where).size());
		assertEquals(1, rewrite("Experiences", equal("Experiences", "ActivityId")).getClauseItems().get(ClauseType.Where).size());
		assertNull(rewrite("Experiences", equal("Experiences", "ExperienceId")).getClauseItems().get(ClauseType.Where));
	}

	@Test
	void pushesASubqueryToTheSubSelectAndSelectList() throws ServiceException {
		SelectStatement subselect = new SelectStatement(SqlQuery.builder("Activities").build());
		AudienceQueryRewriter rewriter = rewrite("Audiences", new SubqueryExpression(subselect));
		// A subquery condition is recorded under both SubSelect and SelectListItem.
		assertEquals(List.of(subselect), rewriter.getClauseItems().get(ClauseType.SubSelect));
		assertEquals(List.of(subselect), rewriter.getClauseItems().get(ClauseType.SelectListItem));
	}

	@Test
	void countsTheEqualitiesUnderAndOr() throws ServiceException {
		ComparisonExpression id = equal("Offers", "Id");
		ComparisonExpression type = equal("Offers", "Type");
		AudienceQueryRewriter rewriter = rewrite("Offers", new LogicalExpression(id, false, type));
		// Under the false-flag LogicalExpression, the Where items are the column references of
		// both comparisons, not the comparisons themselves. countRewrites from a start of 0 counts
		// the two equalities of the true-flag tree as 2.
		assertEquals(List.of(id.getLeftOperand(), type.getLeftOperand()), rewriter.getClauseItems().get(ClauseType.Where));
		assertEquals(2, rewriter.countRewrites(new LogicalExpression(id, true, type), 0));
	}
}
