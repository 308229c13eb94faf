/*
 * Wraps a statement's ResultCursor in an anonymous RowSource that passes rows through unchanged:
 * next and getValue delegate to the cursor, and column names come from its result set metadata.
 */
package GarvaVio;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The query operator of a data source whose statements give the query's rows as they are.
 */
public class DefaultQueryOperator implements QueryOperator {

	/** The data source whose rows it reads. */
	protected final DataAccessBase source;

	public DefaultQueryOperator(DataAccessBase source) {
		this.source = source;
	}

	@Override
	public RowSource createRowSource(final ResultCursor cursor, SqlQuery query, ExecutionState state) throws Exception {
		return new RowSource() {
			@Override
			public boolean next() throws Exception {
				return cursor.next();
			}

			@Override
			public Vector getColumnNames(String table, boolean qualified) throws ServiceException {
				try {
					ResultSetMetaData columns = cursor.getMetaData();
					Vector names = new Vector();
					for (int i = 1; i <= columns.getColumnCount(); i++) {
						// A null table keeps every column; otherwise table names match in any
						// case. With qualified set, column id of table orders yields orders.id,
						// otherwise just id.
						if (table == null || table.equalsIgnoreCase(columns.getTableName(i))) {
							names.add(qualified ? columns.getTableName(i) + "." + columns.getColumnLabel(i) : columns.getColumnLabel(i));
						}
					}
					return names;
				} catch (SQLException e) {
					// Failures are rewrapped as a ServiceException with code rows that keeps the
					// cause.
					throw new ServiceException("rows", e.getMessage(), e);
				}
			}

			@Override
			public String getValue(String column) throws ServiceException {
				try {
					Object value = cursor.getValue(column);
					// A SQL NULL stays null instead of becoming the text null.
					return value == null ? null : value.toString();
				} catch (Exception e) {
					throw new ServiceException("rows", e.getMessage(), e);
				}
			}
		};
	}
}
