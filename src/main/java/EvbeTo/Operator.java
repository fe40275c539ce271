package EvbeTo;

/**
 * Comparison operators, each paired with its symbol text; SqlOperators writes EQUAL differently.
 */
public enum Operator {
	EQUAL("="), NOT_EQUAL("!="), SMALLER("<"), SMALLER_EQUAL("<="), BIGGER(">"), BIGGER_EQUAL(">="), LIKE("LIKE"), CONTAINS("CONTAINS"),
	IN("IN"), NOT_IN("NOT IN");

	final String symbol;

	Operator(String symbol) {
		this.symbol = symbol;
	}
}
