package EvbeTo;

/**
 * An ImportException for query errors that carries a message only.
 */
public class QueryException extends ImportException {
	public QueryException(String message) {
		super(message);
	}
}
