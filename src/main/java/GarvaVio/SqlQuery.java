/*
 * Describes one table or derived source in a parsed query: object, owner, alias and schema names,
 * plus an optional where clause, parent query, nested query, join type, column map, order, from
 * clause and extra node. Instances are made only through Builder, whose build normalizes the
 * three-part name array and defaults the owner to the object name. QueryBuilder and JoinBuilder
 * wrap a nested query or a parent query under fixed object names. toSqlString renders the dotted,
 * optionally quoted name, and getRootQuery follows parent and nested links to the outermost
 * source.
 */
package GarvaVio;

import java.util.ArrayList;
import java.util.List;

public final class SqlQuery implements QueryNode, QueryElement
{   
	private final String    alias;
	private final String    schema;
	private final String    objectName;
	private final String    ownerName;
	private final WhereClause      whereClause;
	private final SqlQuery  parentQuery;
	private final NestedQuery nestedQuery;
	private final JoinType  joinType;
	private final ColumnMap columnMap;
	private final OrderBy orderBy;
	/**
	 * Holds alias, schema and object name in slots 0 to 2; toSqlString places any further slots
	 * ahead of those three.
	 */
	private final String[]    columnNames;
	private       int level;
	private   QueryNode extra;

      private   FromClause from;
	/**
	 * Builds the placeholder query whose object name isPlaceholder recognizes, keeping only an
	 * owner name.
	 */
	public static SqlQuery ofTable(String ownerName)
	{
		return new Builder("____").withOwnerName(ownerName).build();  
	}
  /**
   * Reached only from Builder.build, so every instance has non-null columnNames and an owner that
   * falls back to the object name.
   */
  private SqlQuery(Builder b) 
  {
    this.columnNames    = b.columnNames;
    this.alias          = b.alias;
    this.schema         = b.schema;
    this.objectName     = b.objectName;
    this.ownerName      = b.ownerName;
    this.joinType       = b.joinType;
    this.whereClause    = b.whereClause;
    this.parentQuery    = b.parentQuery;
    this.nestedQuery    = b.nestedQuery; 
    this.columnMap      = b.columnMap;
    this.orderBy        = b.orderBy;
    this.level          = b.level;
    this.from           = b.from;
    this.extra          = b.extra;
  }  
  
  
  /**
   * The where clause, parent, nested and extra nodes are cloned, while the column map, order and
   * from are shared. Alias and schema are not passed, but build recovers them from slots 0 and 1
   * of the copied columnNames. Level reverts to the Builder default of -1.
   */
  @Override
  public Object clone()
  {
    return (new Builder(this.objectName))
      .withColumnNames(this.columnNames)
      .withOwnerName(this.ownerName)
      .withWhereClause(this.whereClause != null ? (WhereClause)this.whereClause.clone() : null)
      .withParentQuery(this.parentQuery != null ? (SqlQuery)this.parentQuery.clone() : null)
      .withNestedQuery(this.nestedQuery != null ? (NestedQuery)this.nestedQuery.clone() : null)
      .withJoinType(this.joinType)
      .withColumnMap(this.columnMap)
      .withOrderBy(this.orderBy)
      .withFrom(this.from)
      .withExtra(this.extra != null ? (QueryNode)this.extra.clone() : null)
      .build();
  }
  
  public static final class Builder
  {
    private String    objectName   = null;
    private String    ownerName    = null;
    private JoinType  joinType     = null;
    private String    alias        = null;
    private String    schema       = null;
    private WhereClause     whereClause  = null;
    private SqlQuery  parentQuery  = null;
    private NestedQuery nestedQuery  = null;
    private ColumnMap columnMap    = null;
    private OrderBy  orderBy      = null;
    private String[]  columnNames  = null;
    /**
     * -1 is the level any query gets unless withLevel or a copying constructor sets it.
     */
    private int level          = -1;
    private FromClause from = null;
    private QueryNode extra = null;

    
    public Builder(String objectName)
    {
      this.objectName = objectName;  
    }
    
    public Builder(String alias, String schema, String objectName)
    {
      this.alias          = alias;
      this.schema         = schema;
      this.objectName     = objectName;
    }    
      
    /**
     * Copies every field by reference, so the new query shares its where clause, parent and other
     * nodes with q.
     */
    public Builder(SqlQuery q)
    {
      this.objectName   = q.getObjectName();
      this.ownerName    = q.getOwnerName();
      this.joinType     = q.getJoinType();
      this.alias        = q.getAlias();
      this.schema       = q.getSchema();
      this.whereClause  = q.getWhereClause();
      this.parentQuery  = q.getParentQuery();
      this.nestedQuery  = q.getNestedQuery();
      this.columnMap    = q.getColumnMap();
      this.orderBy      = q.getOrderBy();
      this.columnNames   = q.getColumnNames();
      this.level  = q.level;
      this.from   = q.from;
      this.extra  = q.extra;
    }  

    /**
     * Same copy as above, but with from replaced.
     */
    public Builder(SqlQuery q, FromClause from)
    {
      this.objectName = q.getObjectName();
      this.ownerName  = q.getOwnerName();
      this.joinType   = q.getJoinType();
      this.alias      = q.getAlias();
      this.schema     = q.getSchema();
      this.whereClause = q.getWhereClause();
      this.parentQuery = q.getParentQuery();
      this.nestedQuery = q.getNestedQuery();
      this.columnMap   = q.getColumnMap();
      this.orderBy     = q.getOrderBy();
      this.columnNames = q.getColumnNames();

      this.level       = q.level;
      this.extra       = q.extra;
      this.from = from;
    }      
    
    public Builder withObjectName(String value)
    {
      this.objectName = value;
      return this;
    }
    
    public Builder withOwnerName(String value)
    {
      this.ownerName = value;
      return this;
    }
  
    public Builder withJoinType(JoinType value)
    {
      this.joinType  = value;
      return this;
    }
    
    public Builder withAlias(String value)
    {
      this.alias = value;
      return this;
    }

    public Builder withSchema(String value)
    {
      this.schema  = value;
      return this;
    }
    
    public Builder withWhereClause(WhereClause value)
    {
      this.whereClause  = value;
      return this;
    }

    public Builder withParentQuery(SqlQuery value)
    {
      this.parentQuery= value;
      return this;
    }
    
    public Builder withNestedQuery(NestedQuery value)
    {
      this.nestedQuery = value;
      return this;
    }

    public Builder withColumnMap(ColumnMap value)
    {
      this.columnMap = value;
      return this;
    }

    public Builder withOrderBy(OrderBy value)
    {
      this.orderBy = value;
      return this;
    }

    public Builder withColumnNames(String[] value)
    {
      this.columnNames = value;
      return this;
    }
    
    public Builder withLevel(int value)
    {
      this.level = value;
      return this;
    }

    public Builder withFrom(FromClause from)
    {
      this.from = from;
      return this;
    }

    public Builder withExtra(QueryNode extra)
    {
      this.extra = extra;
      return this;
    }
    /**
     * A missing name array is built from alias, schema and objectName. A given array is cloned so
     * the caller's array is untouched. Slots 0 and 1 are coalesced with the builder's alias and
     * schema and written back to both, and slot 2 always takes objectName.
     */
    public SqlQuery build()
    {
      if(this.columnNames == null)
        this.columnNames = new String[]{this.alias, this.schema, this.objectName};
      else {
    	  this.columnNames = columnNames.clone();
    	  this.alias = columnNames[0] = StringUtil.coalesce(this.alias, columnNames[0]);
    	  this.schema = columnNames[1] = StringUtil.coalesce(this.schema, columnNames[1]);
          columnNames[2] = this.objectName;         
      }
      // Owner defaults to the object name, so a query with an object name always has an owner.
      if(this.ownerName == null)
        this.ownerName = this.objectName;
      
      return new SqlQuery(this);
    }    
    
  }  
  
  public String getAlias()
  {
    return this.alias;
  }

  public String getSchema()
  {
    return this.schema; 
  }
  
  public String getObjectName()
  {
    return this.objectName; 
  }
  
  public String getOwnerName()
  {
    return this.ownerName; 
  }
  
  public String getTableName()
  {
    return this.objectName;
  }
  
  public WhereClause getWhereClause()
  {
    return this.whereClause;
  }
  
  public SqlQuery getParentQuery()
  {
    return this.parentQuery;
  }
  public NestedQuery getNestedQuery()
  {
    return this.nestedQuery;
  }
  public JoinType getJoinType()
  {
    return this.joinType;
  }   
  
  /**
   * '\0' means no quoting.
   */
  public String toSqlString() 
  {
    return this.toSqlString('\0');
  }
  
  public String toSqlString(char quote)  
  {
    return this.toSqlString(quote, quote);
  }
  
  /**
   * With alias or schema set, the non-null name slots are joined with dots, each non-empty one
   * wrapped in the quotes. For example, {null, "dbo", "T"} with '[' and ']' gives [dbo].[T].
   * Without alias or schema, only the object name is rendered.
   */
  public String toSqlString(char startQuote, char endQuote)
  {
    if(this.alias != null || this.schema != null)
    {
      List names = new ArrayList();
      for(int i = 0; i < this.columnNames.length; i++)
      {
        if(this.columnNames[i] != null)
        {
          StringBuilder buff = new StringBuilder();
          
          if(!StringUtil.isEmpty(this.columnNames[i]))
          {
            if(startQuote != '\0')
              buff.append(startQuote);
            
            buff.append(this.columnNames[i]);
            
            if(endQuote != '\0')
              buff.append(endQuote);
          }
          
          // Slots past index 2 are inserted at position i - 3, so with all slots present the
          // fourth goes first and the fifth second, ahead of the three base parts.
          if(i < 3)
            names.add(buff.toString());
          else
            names.add(i - 3, buff.toString());
        }
      }
      
      return StringUtil.join(".", names);
    } else
      return quoteObjectName(startQuote, endQuote);
  }
  
  /**
   * Only startQuote is tested; endQuote is appended whenever startQuote is set.
   */
  private String quoteObjectName(char startQuote, char endQuote) 
  {
    String schemaObject = this.objectName;
    
    if(startQuote != '\0')
      schemaObject = startQuote + schemaObject + endQuote;
     
    return schemaObject;
  }
  
  /**
   * Falls back to the owner name when IdentifierUtil.isValidName rejects the object name and an
   * owner exists.
   */
  public String getEffectiveName() 
  {
    String schemaObject = this.getObjectName();
    
    if(!IdentifierUtil.isValidName(schemaObject) && this.ownerName != null)
      schemaObject = this.ownerName;
    
    return schemaObject;
  }
  
  public String[] getColumnNames()
  {
    return this.columnNames;
  }
  
  /**
   * A parent link takes precedence over a nested one. A nested query whose getSourceTable returns
   * null stops the walk at this query.
   */
  public SqlQuery getRootQuery()
  {
    SqlQuery root = this;
    
    if(this.parentQuery != null)
      root = this.parentQuery.getRootQuery();
    else if(this.nestedQuery != null)
    {
      root = this.nestedQuery.getSourceTable();
      
      if(root == null)
        root = this;
      else
        root = root.getRootQuery();
    }
    
    return root;
  }
  
  public ColumnMap getColumnMap()
  {
    return this.columnMap;
  }
  
  public OrderBy getOrderBy()
  {
    return this.orderBy;
  }
  
  public FromClause getFrom()
  {
    return this.from;
  }
  
  public void accept(QueryVisitor visitor) throws Exception 
  {
    visitor.visit(this);
  }
  
  public boolean hasNested()
  {
    return this.nestedQuery != null;
  }
  
  public boolean hasParent()
  {
    return this.parentQuery != null;
  }
  
  public boolean hasJoin()
  {
    return this.joinType != null;
  }
  

  /**
   * hasSubselect is true whenever a where clause is present, so any query with one is not simple.
   */
  public boolean isSimpleTable()
  {
    return !this.hasNested() && !this.hasParent() && !this.hasSubselect();
  }
  
  
  /**
   * Matches the object name given by ofTable.
   */
  public boolean isPlaceholder()
  {
    return StringUtil.isSame(this.objectName, "____");
  }
  
  public boolean hasSubselect()
  {
    return this.getWhereClause() != null;
  }
  
  public boolean hasMeta()
  {
    return this.columnMap != null;
  }
  
  /**
   * True when only the owner is set, or when both are set and differ under case-sensitive
   * String.equals; for example, object Orders with owner orders gives true.
   */
  public boolean isDifferentFromTarget()
  {
    boolean flag = this.getObjectName() == null && this.getOwnerName() != null;
    
    return flag 
           || 
           (
            (this.getObjectName() != null && 
            this.getOwnerName() != null) && 
            !this.getObjectName().equals(this.getOwnerName())
           );
  }
  
  /**
   * Wraps a nested query in a query named NESTED_QUERY; without withOwnerName, the owner also
   * becomes NESTED_QUERY.
   */
  public static final class QueryBuilder
  {
    private String ownerName = null;
    private final NestedQuery nestedQuery;
    
    public QueryBuilder(NestedQuery query)
    {
      this.nestedQuery = query;
    }
    
    public QueryBuilder withOwnerName(String name)
    {
      this.ownerName = name;
      return this;
    }
    
    public SqlQuery build()
    {
      return (new Builder("NESTED_QUERY"))
        .withOwnerName(this.ownerName)
        .withNestedQuery(this.nestedQuery)
        .build();
    }
  }  
  
  /**
   * Wraps a parent query in a query named NESTED_JOIN, so getRootQuery on the result continues
   * into that parent.
   */
  public static final class JoinBuilder
  {
    private String         ownerName = null;
    private final SqlQuery parentQuery;
    
    public JoinBuilder(SqlQuery parent)
    {
      this.parentQuery = parent;
    }
    
    public JoinBuilder withOwnerName(String name)
    {
      this.ownerName = name;
      return this;
    }
    
    public SqlQuery build()
    {
      return (new Builder("NESTED_JOIN"))
        .withOwnerName(this.ownerName)
        .withParentQuery(this.parentQuery)
        .build();
    }
  }
  
  /**
   * Static entry points mirroring the Builder, QueryBuilder and JoinBuilder constructors.
   */
  public static SqlQuery.Builder builder(String objectName)
  {
    return new SqlQuery.Builder(objectName);
  }
  
  public static SqlQuery.Builder builderFrom(SqlQuery template)
  {
    return new SqlQuery.Builder(template);
  }

  public static SqlQuery.Builder builderWithFrom(SqlQuery template, FromClause from)
  {
    return new SqlQuery.Builder(template, from);
  }

  public static SqlQuery.Builder qualifiedBuilder(String alias, String schema, String objectName)
  {
    return new SqlQuery.Builder(alias, schema, objectName);
  }
  
  public static SqlQuery.QueryBuilder queryBuilderFrom(NestedQuery nestedQuery)
  {
    return new SqlQuery.QueryBuilder(nestedQuery);
  }
  
  public static SqlQuery.JoinBuilder joinBuilderFrom(SqlQuery query)
  {
    return new SqlQuery.JoinBuilder(query);
  }

}
