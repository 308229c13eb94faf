package GarvaVio;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Decides which parts of a SELECT on a table of the server go to the server: the items pushed to
 * each clause, and the transformer that turns the query into the server's request. By default
 * the comparisons of the WHERE condition, under AND and OR, are each pushed when
 * {@link #checkAccess} allows it, which it does not.
 */
public abstract class BaseQueryRewriter {

	/** Gives the caller's session. */
	protected ConnectorProvider provider;

	/** The rewriter's options, handed on to the transformer. */
	protected Hashtable<String, String> options = new Hashtable<String, String>();

	/** The items pushed to the server, by clause. */
	protected Hashtable<ClauseType, List<Object>> clauseItems = new Hashtable<ClauseType, List<Object>>();

	/** The items pushed to the select list. */
	protected List<Object> selectItems = new ArrayList<Object>();

	/**
	 * Lambdas passed to visitSelect cannot throw the checked ServiceException, so an error is
	 * parked here and thrown once the walk ends. A later error overwrites an earlier one, and the
	 * walk goes on after an error.
	 */
	private ServiceException visitError;

	/** Builds the transformer of a query on the table the metadata describes. */
	protected abstract QueryTransformer buildTransformer(TableMetadata source, QueryNode context);

	/**
	 * Rewrites a SELECT on a table of the server.
	 *
	 * @return the transformer; {@link #getClauseItems()} gives what goes to the server
	 */
	public QueryTransformer rewrite(ConnectorProvider provider, SelectStatement statement) throws ServiceException {
		this.provider = provider;
		// Reset first so a rewriter used again carries no error or pushed items from its previous
		// query.
		visitError = null;
		clauseItems.clear();
		selectItems.clear();
		SqlQuery root = statement.getTable().getRootQuery();
		QueryTransformer transformer = buildTransformer(TableMetadata.of(provider.getSession(), root.getTableName()), root);
		WhereClause where = statement.getTable().getWhereClause();
		// A subquery condition is not walked, so nothing of it is pushed.
		if (where != null && isRewritable(where.getCondition())) {
			visitSelect(where.getCondition(), comparison -> {
				try {
					// Null means the server does not apply this comparison, so it is not pushed.
					if (checkAccess(comparison, root, ClauseType.Where.name()) == null) {
						return false;
					}
					addToClause(comparison, ClauseType.Where);
					return true;
				} catch (ServiceException e) {
					visitError = e;
					return false;
				}
			});
		}
		if (visitError != null) {
			throw visitError;
		}
		return transformer;
	}

	/**
	 * This is the live table, not a copy. The next rewrite clears it.
	 */
	public Hashtable<ClauseType, List<Object>> getClauseItems() {
		return clauseItems;
	}

	/** Checks that the rewriter reads the condition; by default all but a subquery. */
	protected boolean isRewritable(SqlExpression expression) {
		return !(expression instanceof SubqueryExpression);
	}

	/**
	 * Walks AND and OR down to the comparisons and hands each to the visitor.
	 *
	 * @return true when all of the condition goes to the server
	 */
	protected boolean visitSelect(SqlExpression selectStatement, ExpressionVisitor visitor) {
		if (selectStatement instanceof LogicalExpression) {
			// Both sides are always visited, even when the left one fails, so every comparison the
			// server can take is offered.
			boolean left = visitSelect(((LogicalExpression) selectStatement).getLeft(), visitor);
			boolean right = visitSelect(((LogicalExpression) selectStatement).getRight(), visitor);
			return left && right;
		}
		// Anything that is neither AND/OR nor a comparison counts as not pushed and is never
		// handed to the visitor.
		return selectStatement instanceof ComparisonExpression && visitor.visit((ComparisonExpression) selectStatement);
	}

	/**
	 * Checks whether the server applies a comparison of a clause.
	 *
	 * @return an {@link AccessResult} when it does, or null; by default null
	 */
	protected Object checkAccess(ComparisonExpression expn, SqlQuery root, String cl) throws ServiceException {
		return null;
	}

	/** Pushes an item to a clause; an item of the select list to the select items too. */
	protected void addToClause(Object item, ClauseType clause) {
		List<Object> items = clauseItems.get(clause);
		if (items == null) {
			items = new ArrayList<Object>();
			clauseItems.put(clause, items);
		}
		items.add(item);
		if (clause == ClauseType.SelectListItem) {
			selectItems.add(item);
		}
	}
}
