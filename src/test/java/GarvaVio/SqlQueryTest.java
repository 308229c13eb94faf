/*
 * Tests of SqlQuery construction and rendering, and of joins between two tables. Builders start
 * from a name, from a qualified name, from another query, or from a join or nested query.
 * toSqlString joins the name parts with dots and can wrap each part in quote characters. The tests
 * check that clones and derived builders leave the source query unchanged, and that a JoinedTable
 * resolves columns and join conditions through its left and right tables.
 */
package GarvaVio;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SqlQueryTest {

	@Test
	void buildsClonesAndRendersQualifiedNames() {
		WhereClause where = new WhereClause(new LiteralExpression("1"));
		SqlQuery query = SqlQuery.qualifiedBuilder("a", "s", "t").withWhereClause(where).build();
		assertEquals("a.s.t", query.toSqlString());
		// Each part is wrapped in the opening and closing characters: a becomes [a].
		assertEquals("[a].[s].[t]", query.toSqlString('[', ']'));

		SqlQuery copy = (SqlQuery) query.clone();
		assertEquals("[a].[s].[t]", copy.toSqlString('[', ']'));
		// builderFrom starts from the query's values and withAlias replaces the leading part, a,
		// so this gives b.s.t while query still renders a.s.t.
		assertEquals("b.s.t", SqlQuery.builderFrom(query).withAlias("b").build().toSqlString());
		assertEquals("a.s.t", query.toSqlString());
		assertEquals("t", copy.getTableName());
		assertNotSame(where, copy.getWhereClause());
		assertSame(where.getCondition(), copy.getWhereClause().getCondition());
	}

	@Test
	void rendersAPlainNameWithOrWithoutQuotes() {
		SqlQuery query = SqlQuery.builder("Activities").build();
		assertEquals("Activities", query.toSqlString());
		// A single character quotes both sides.
		assertEquals("\"Activities\"", query.toSqlString('"'));
		// A null middle part is left out, with no empty segment between the dots.
		assertEquals("a.t", SqlQuery.qualifiedBuilder("a", null, "t").build().toSqlString());
	}

	@Test
	void walksParentsAndNestedQueriesToTheRoot() {
		SqlQuery root = SqlQuery.builder("Activities").build();
		SqlQuery join = SqlQuery.joinBuilderFrom(root).build();
		SqlQuery nested = SqlQuery.queryBuilderFrom(new NestedQuery(join)).build();
		// The root is found by walking from the nested query to the join and on to the query it
		// was built from.
		assertSame(root, nested.getRootQuery());
		SqlQuery empty = SqlQuery.queryBuilderFrom(new NestedQuery(null)).build();
		// With no inner query there is nothing to walk, so the query is its own root.
		assertSame(empty, empty.getRootQuery());
	}

	@Test
	void answersFlagsFromTheBuilderValues() {
		SqlQuery placeholder = SqlQuery.ofTable("Offers");
		assertTrue(placeholder.isPlaceholder());
		assertTrue(placeholder.isDifferentFromTarget());
		assertEquals("Offers", placeholder.getOwnerName());

		SqlQuery plain = SqlQuery.builder("Offers").build();
		assertFalse(plain.isDifferentFromTarget());
		assertTrue(plain.isSimpleTable());
		// Any where clause, even one with a null condition, makes the query no longer a simple
		// table.
		assertFalse(SqlQuery.builderFrom(plain).withWhereClause(new WhereClause(null)).build().isSimpleTable());
		assertFalse(SqlQuery.joinBuilderFrom(plain).build().isSimpleTable());
		// With no table name, the effective name falls back to the owner name.
		assertEquals("Owner", SqlQuery.builder(null).withOwnerName("Owner").build().getEffectiveName());
	}

	@Test
	void joinsTwoTablesThroughItsLeftSide() throws Exception {
		QueryContext context = new QueryContext();
		SqlQuery activities = SqlQuery.builder("Activities").build();
		SqlQuery experiences = SqlQuery.builder("Experiences").build();
		QueryTable left = new QueryTable(activities, new TableSchema("Id", "Name"), context);
		QueryTable right = new QueryTable(experiences, new TableSchema("ActivityId"), context);
		NodeList<ColumnRef> leftColumns = new NodeList<ColumnRef>();
		leftColumns.add(new ColumnRef(activities, "Id"));
		left.setLeftColumns(leftColumns);

		JoinedTable join = new JoinedTable(left, context);
		join.setRightTable(right);
		NodeList<ColumnRef> rightColumns = new NodeList<ColumnRef>();
		rightColumns.add(new ColumnRef(experiences, "ActivityId"));
		join.setRightColumns(rightColumns);

		assertEquals(2, join.getSources().size());
		// Names are matched ignoring case, and the query owning the column is returned.
		assertSame(activities, join.findColumn("name"));
		// Only the left table is searched, so a column of the right table gives null.
		assertNull(join.findColumn("ActivityId"));
		assertEquals("ActivityId", join.getJoinConditions().get(0).getRight().getColumnName());
		assertEquals("Activities", join.getTableName());
		List<String> visited = new ArrayList<String>();
		join.visit(query -> visited.add(query.getObjectName()));
		assertEquals(List.of("Activities", "Experiences"), visited);

		// Changing the copy must not reach the original: setting another right table raises the
		// copy's sources to three while join keeps two, and clearing the copy's left columns
		// leaves join with its one condition.
		JoinedTable copy = (JoinedTable) join.clone();
		copy.setRightTable(new QueryTable(SqlQuery.builder("Metrics").build(), new TableSchema("MetricId"), context));
		copy.getLeftTable().getLeftColumns().clear();
		assertEquals(2, join.getSources().size());
		assertEquals(3, copy.getSources().size());
		assertEquals("Experiences", join.getRightTable().getTableName());
		assertEquals(1, join.getJoinConditions().size());
	}
}
