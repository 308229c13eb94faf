package GarvaVio;

/**
 * The extended information of the Access dialect.
 */
public class AccessDialectExtension extends DialectExtension {
}
