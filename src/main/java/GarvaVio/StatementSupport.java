package GarvaVio;

/**
 * The statements a data source does not run.
 */
public class StatementSupport {
	/** The statements it refuses, such as INSERT. */
	public String[] unsupported;
}
