package EvbeTo;

/**
 * Reads a query result by row and column, with size queries, positioning, close and a context
 * setter; every method except getColumnCount and setContext may throw any Exception.
 */
public interface ResultCursor {
	boolean isEmpty() throws Exception;

	boolean next() throws Exception;

	boolean seek(int row) throws Exception;

	void close() throws Exception;

	ColumnInfo[] getColumns() throws Exception;

	Object getValue(int column) throws Exception;

	Object getObject(int row, int column) throws Exception;

	int getColumnCount();

	int getRowCount() throws Exception;

	void setContext(CursorContext context);
}
