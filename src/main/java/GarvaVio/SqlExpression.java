package GarvaVio;

/**
 * An expression of a SQL statement, such as the condition of its WHERE clause.
 */
public abstract class SqlExpression {
}
