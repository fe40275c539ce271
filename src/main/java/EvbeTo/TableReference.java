/*
 * Holds a table name, a schema name and a row limit.
 */
package EvbeTo;

public class TableReference {
	private final String name;
	private final String schema;
	private final int limit;

	public TableReference(String name, String schema, int limit) {
		this.name = name;
		this.schema = schema;
		this.limit = limit;
	}

	public String getName() {
		return this.name;
	}

	public Object getLimitClause() {
		// A limit of 50 gives "LIMIT 50"; zero or a negative limit gives null.
		return this.limit > 0 ? "LIMIT " + this.limit : null;
	}

	public int getLimitValue() {
		return this.limit;
	}

	public TableReference getSchemaRef() {
		return new TableReference(this.schema, null, 0);
	}
}
