package EvbeTo;

// a comparison of a column with a value
public class Criteria {
	Operator operator;
	FieldItem field;
	FieldItem value;

	public Criteria(FieldItem field, Operator operator, FieldItem value) {
		this.field = field;
		this.operator = operator;
		this.value = value;
	}
}
