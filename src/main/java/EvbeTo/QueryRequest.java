package EvbeTo;

/**
 * Immutable pairing of a table reference and the criteria of one query, each returned as given.
 */
public class QueryRequest {
	private final TableReference table;
	private final Criteria criteria;

	public QueryRequest(TableReference table, Criteria criteria) {
		this.table = table;
		this.criteria = criteria;
	}

	public TableReference getTable() {
		return this.table;
	}

	public Criteria getCriteria() {
		return this.criteria;
	}
}
