/*
 * Rewrites audience queries. It builds an ActivityFilter as the transformer, walks select
 * conditions to register equality filters and subqueries into clause lists, and grants Ultimate
 * access for listed filter columns per table. countRewrites and removeFromClause work on the
 * clauseItems and selectItems lists. The activityIdFilter and activityTypeFilter fields carry
 * state from one call to the next, so an activity id filter and an activity type filter cancel
 * each other out. currentUserId is only set by buildTransformer, so any condition checked before
 * that call sees null.
 */
package GarvaVio;

import java.util.List;

public class AudienceQueryRewriter extends BaseQueryRewriter {
	/**
	 * Tables for which checkAccess accepts any audience filter column on the left of a comparison;
	 * they are matched against the query's object name.
	 */
	private static final String[] ignoredTables = {  "LOCATIONS",
    "EXPERIENCES",
    "OFFERLOCATIONS",
    "METRICS"
};
	
	/**
	 * Columns that may be filtered on activities, on ignored tables and on audiences;
	 * isAllowedFilter also uses them for the Audiences case.
	 */
	private static final String audienceFilterColumns[] = new String[] {
        "ID", "ACTIVITYID", "ACTIVITYTYPE", "NAME", "TYPE", 
        "ORIGIN", "STATUS", "STATE", "PRIORITY"
    };
	
	/**
	 * Read from the session's access control in buildTransformer, and passed to
	 * TargetSupport.columnsFor in countRewrites.
	 */
	private String currentUserId = null;
	
	/**
	 * Last ACTIVITYID and ACTIVITYTYPE column references seen by countRewrites. They persist
	 * across calls on this instance, so a later condition can undo an earlier one.
	 */
	private Object activityIdFilter = null;
	private Object activityTypeFilter = null;
	private ActivityFilter outputBuilder;

	@Override
	protected QueryTransformer buildTransformer(TableMetadata source, QueryNode context) {
		// The new filter is kept in outputBuilder and also returned; the session settings are
		// applied before this rewriter's own options.
		outputBuilder = new ActivityFilter(context, source);
		outputBuilder.setNamespace(TargetSupport.tenantOf(provider.getSession()));
		outputBuilder.configure(provider.getSession().getSettings());
		outputBuilder.configure( this.options );
		
		// If reading the user id throws, the exception is discarded and currentUserId keeps its
		// prior value, which is null on first use.
		try {
		    IUserAccountControl accessControl = provider.getSession().getAccessControl();
			currentUserId = accessControl.getUserId();
		} catch (Exception e) {
		}
		return outputBuilder;
	}

	/**
	 * Every expression is treated as rewritable.
	 */
	@Override
	protected boolean isRewritable(SqlExpression expression) {
		return true;
	}	

	@Override
	protected boolean visitSelect(SqlExpression selectStatement, ExpressionVisitor visitor) 
    {
        // A subquery is registered both as a sub-select and as a select-list item, and visiting
        // stops here.
        if (selectStatement instanceof SubqueryExpression)
        {
            SelectStatement subselect = (SelectStatement)((SubqueryExpression)selectStatement).getQuery();
            addToClause(subselect, ClauseType.SubSelect);
            addToClause(subselect, ClauseType.SelectListItem);
            return true;
        }
        else if (selectStatement instanceof LogicalExpression)
        {
            // A logical expression with at least one net rewrite is handled here. With none, it
            // falls through to the base visit, but countRewrites has already added or removed
            // clause items by then.
            if (countRewrites(selectStatement, 0) >= 1)
                return true;
        }
        
        return super.visitSelect(selectStatement, visitor);
    }	
	
	/**
	 * Returns how many equality filters were added to the Where clause under query, updating
	 * clauseItems as it goes. Both children of a logical node receive the same count, so at the
	 * top with count 0, (a AND b) AND c with three added filters gives 0 + ((0 + (1 + 1)) + 1) =
	 * 3.
	 */
	protected int countRewrites(SqlExpression query, int count)
    {
        // Subqueries are registered the same way as in visitSelect but add nothing to the count.
        if (query instanceof SubqueryExpression)
        {
            SelectStatement subselect = (SelectStatement)((SubqueryExpression)query).getQuery();
            addToClause(subselect, ClauseType.SubSelect);
            addToClause(subselect, ClauseType.SelectListItem);
            return count;
        }
        else if (query instanceof LogicalExpression)
        {
            return count + (countRewrites(((LogicalExpression)query).getLeft(), count) + 
                            countRewrites(((LogicalExpression)query).getRight(), count));
        }
        else if (query instanceof ComparisonExpression)
        {
            ComparisonExpression exp = (ComparisonExpression)query;
            // Only an equality with a column on the left qualifies; anything else reaches the
            // final return of 0.
            if (exp.getOperator() == Operator.EQUAL && 
                exp.getLeftOperand() instanceof ColumnReference)
            {
                ColumnReference filter = (ColumnReference)((ComparisonExpression)query).getLeftOperand();
                // Link columns, and columns not returned for the current user, go straight into
                // the Where clause. Of the remaining columns, only ACTIVITYTYPE and ACTIVITYID are
                // handled.
                if (StringUtil.contains(linkColumns, filter.getColumnName()) || 
                    !StringUtil.contains(TargetSupport.columnsFor(currentUserId), filter.getColumnName()))
                {
                    addToClause(filter, ClauseType.Where);
                    return count + 1;
                }
                else
                {
                    if (StringUtil.equalsIgnoreCase("ACTIVITYTYPE", filter.getColumnName()))
                    {
                        activityTypeFilter = filter;
                        
                        // If an ACTIVITYID filter was seen earlier, that filter is taken out of
                        // Where and this type filter is not added. The pair therefore nets 0: +1
                        // when the id was added, -1 here.
                        if(activityIdFilter != null )
                        {
                            removeFromClause(ClauseType.Where, activityIdFilter);
                            
                            // decrement count                    
                            return count - 1;
                        }
                        else
                        {
                            addToClause(filter, ClauseType.Where);
                            return count + 1;
                        }
                    }
                    else if (StringUtil.equalsIgnoreCase("ACTIVITYID", filter.getColumnName()))
                    {
                        // Mirrors the ACTIVITYTYPE case: an earlier type filter is removed and
                        // this id filter is not added.
                        activityIdFilter = filter;
                        
                        if(activityTypeFilter != null)
                        {
                            // remove activity type filter.
                            removeFromClause(ClauseType.Where, activityTypeFilter);                    
                            
                            // decrement count                    
                            return count - 1;
                        }
                        else
                        {
                            addToClause(filter, ClauseType.Where);                        
                            return count + 1;                        
                        }                
                    }
                }
            }
        }
        
        
        // Conditions that match no case contribute 0, even when the count passed in is non-zero.
        return 0;
    }	
		
	/**
	 * Experience columns accepted by isAllowedFilter.
	 */
	private static final String experienceIdColumns[] = new String[] {
        "ExperienceId"
    };
	
	/**
	 * Columns that countRewrites always adds to Where, checked before the per-user column list.
	 */
	private static final String[] linkColumns = 
	{
		"EXPERIENCEID","LOCATIONID","METRICID", 
	};
	
	
	/**
	 * Removes every entry identical (==) to expn from the clause list and from selectItems. It
	 * iterates backwards so that removals don't shift indices not yet visited. clauseItems must
	 * already hold a list for cl, and a list left empty is removed from the map.
	 */
	private void removeFromClause(ClauseType cl, Object expn)    
    {
        List l = clauseItems.get(cl);
        
        for(int i = l.size() - 1; i >= 0; i--)
        {
            if(l.get(i) == expn)
            {
                l.remove(i);
                
                // make sure not in select.
                for(int j = selectItems.size() - 1; j >= 0; j--)
                {
                    if(selectItems.get(j) == expn)
                        selectItems.remove(j);
                }
            }
        }
        
        // make sure we don't have an empty value leftover.
        if(l.size() == 0)
            clauseItems.remove(cl);        
        
    }	
	
	
	/**
	 * Activities and ignored tables grant Ultimate access for audience filter columns, and
	 * audiences do the same. Offers, properties and experiences use isAllowedFilter. When a branch
	 * matches the table but not the column, the later branches are skipped and the base class
	 * decides.
	 */
	@Override
	protected Object checkAccess(ComparisonExpression expn, SqlQuery root, String cl) throws ServiceException 
    {
        if (isIgnoredTable(root) || (StringUtil.equalsIgnoreCase("activities", root.getObjectName()) && expn.getLeftOperand() instanceof ColumnReference))
        {
            // check the column against the audience filter columns
	        if(expn.getLeftOperand() instanceof ColumnReference && StringUtil.contains(audienceFilterColumns, ((ColumnReference)expn.getLeftOperand()).getColumnName()))
	            return new AccessResult(AccessResult.Level.Ultimate, 1);
        }
        else if (StringUtil.equalsIgnoreCase("audiences", root.getObjectName()) && expn.getLeftOperand() instanceof ColumnReference)
        {
            //can query any or a specific column from audiences
            if (StringUtil.contains(audienceFilterColumns, ((ColumnReference)expn.getLeftOperand()).getColumnName()))
            {
                return new AccessResult(AccessResult.Level.Ultimate, 1);
            }
        }
        else if (StringUtil.equalsIgnoreCase("offers", root.getObjectName()) && expn.getLeftOperand() instanceof ColumnReference)
        {
            //can query name, id
            if (isAllowedFilter("offers", ((ColumnReference)expn.getLeftOperand()).getColumnName()))
            {
                return new AccessResult(AccessResult.Level.Ultimate, 1);
            }
        }
        else if (StringUtil.equalsIgnoreCase("properties", root.getObjectName()) && expn.getLeftOperand() instanceof ColumnReference)
        {
            //can query name, id
            if (isAllowedFilter("properties", ((ColumnReference)expn.getLeftOperand()).getColumnName()))
            {
                return new AccessResult(AccessResult.Level.Ultimate, 1);
            }
        }
        else if (StringUtil.equalsIgnoreCase("experiences", root.getObjectName()) && expn.getLeftOperand() instanceof ColumnReference)
        {
            //can query id
            if (isAllowedFilter(root.getObjectName(), ((ColumnReference)expn.getLeftOperand()).getColumnName()))
            {
                return new AccessResult(AccessResult.Level.Ultimate, 1);
            }
        }
        return super.checkAccess(expn, root, cl);
    }
			
	private static final String propertyColumns[] = new String[] {
            "id", "name"
        };
	/**
	 * Maps an entity name to its allowed-column list; any other entity yields false.
	 */
	private static boolean isAllowedFilter(String entity, String column)
	{        
        if (StringUtil.equalsIgnoreCase("Properties", entity))
        {
            return StringUtil.contains(propertyColumns, column);
        }
        
        if (StringUtil.equalsIgnoreCase("Offers", entity))
        {
            return StringUtil.contains(offerColumns, column);
        }
        
        if (StringUtil.equalsIgnoreCase("Experiences", entity))
        {
            return StringUtil.contains(experienceIdColumns, column);
        }
        
        if (StringUtil.equalsIgnoreCase("Audiences", entity))
        {
            return StringUtil.contains(audienceFilterColumns, column);
        }
        return false;
    }
	
	private static final String offerColumns[] = new String[] {
        "id", "name"
    };
	
	/**
	 * True when the query's object name is listed in ignoredTables.
	 */
	private boolean isIgnoredTable(SqlQuery q)
	{
		String table = q.getObjectName();
		return StringUtil.contains(ignoredTables, table);
	}
}
