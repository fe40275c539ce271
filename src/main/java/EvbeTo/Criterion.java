package EvbeTo;

// one condition to send: the column's label, its value, the operator and the column
public class Criterion {
	private final String label;
	private final String value;
	private final Operator operator;
	private final ColumnInfo field;

	public Criterion(String label, String value, Operator operator, ColumnInfo field) {
		this.label = label;
		this.value = value;
		this.operator = operator;
		this.field = field;
	}

	public String getName() {
		return this.value;
	}

	public String getLabel() {
		return this.label;
	}

	public Operator getOperator() {
		return this.operator;
	}

	public ColumnInfo getField() {
		return this.field;
	}
}
