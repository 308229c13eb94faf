package GarvaVio;

import java.io.Writer;
import java.util.Hashtable;

/**
 * The result of a query as a writer writes it: what the caller asked for, the columns, the
 * properties the writers set, and the output the text goes to.
 */
public class QueryResult {
	public final QueryRequest request;

	/** The columns of the view read; "*" stands for all the columns of each row. */
	public final SelectList columns;

	/** The columns the caller selects of them; none for all. */
	public final SelectList selectedColumns;

	public final Writer output;

	private final PropertyStore properties = new PropertyStore(new Hashtable(), null);

	public QueryResult(QueryRequest request, SelectList columns, SelectList selectedColumns, Writer output) {
		this.request = request;
		this.columns = columns;
		this.selectedColumns = selectedColumns;
		this.output = output;
	}

	public PropertyStore getProperties() {
		return properties;
	}
}
