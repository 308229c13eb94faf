package GarvaVio;

/**
 * What a dialect supports: the statements it runs and the connection properties it reads.
 */
public class DialectInfo {
	/** The statements the dialect runs. */
	public String[] supportedStatements;

	/** The names of the connection properties it reads. */
	public String[] propertyNames;

	/** Whether it runs only part of those statements' forms. */
	public boolean limitedSupport;
}
