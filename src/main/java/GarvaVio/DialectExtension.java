package GarvaVio;

/**
 * The extended information of a dialect; a dialect class X has its own in the class XExtension.
 */
public class DialectExtension {
}
