package EvbeTo;

// a condition left to the caller
public class PendingError {
	final Criteria criteria;
	final ClauseType clause;

	public PendingError(Criteria criteria, ClauseType clause) {
		this.criteria = criteria;
		this.clause = clause;
	}
}
