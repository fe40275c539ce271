package EvbeTo;

/**
 * Runs a query request against a connection configuration within an execution scope.
 */
public interface QueryExecutor {
	void execute(ConnectionConfig config, QueryRequest request, ExecutionScope scope) throws DataException;
}
