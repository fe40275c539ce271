package EvbeTo;

/**
 * Carries the Session that a query execution runs in, fixed at construction.
 */
public class ExecutionScope {
	private final Session session;

	public ExecutionScope(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return this.session;
	}
}
