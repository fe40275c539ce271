package EvbeTo;

/**
 * Passes a QueryException through unchanged; any other exception becomes a new one with the same
 * message.
 */
public final class ErrorWrapper {
	private ErrorWrapper() {
	}

	public static QueryException wrap(Exception e) {
		return e instanceof QueryException ? (QueryException) e : new QueryException(e.getMessage());
	}
}
