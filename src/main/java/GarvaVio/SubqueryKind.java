/*
 * Enumerates seven kinds of subquery source; declaration order fixes each ordinal.
 */
package GarvaVio;

public enum SubqueryKind
{
  NestedJoin, 
  NestedQuery, 
  SimpleTable, 
  JoinPart, 
  CrossApply, 
  Pivot, 
  TVF;
}
