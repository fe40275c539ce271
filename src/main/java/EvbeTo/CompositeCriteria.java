/*
 * Joins two Criteria with a LogicalOperator; the inherited operator, field and value are null, and
 * getOperator returns the logical operator.
 */
package EvbeTo;

public class CompositeCriteria extends Criteria {
	private final LogicalOperator logicalOperator;
	private final Criteria left;
	private final Criteria right;

	public CompositeCriteria(Criteria left, LogicalOperator logicalOperator, Criteria right) {
		super(null, null, null);
		this.left = left;
		this.logicalOperator = logicalOperator;
		this.right = right;
	}

	public LogicalOperator getOperator() {
		return this.logicalOperator;
	}

	public Criteria getLeft() {
		return this.left;
	}

	public Criteria getRight() {
		return this.right;
	}
}
