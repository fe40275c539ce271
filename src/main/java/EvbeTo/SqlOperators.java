package EvbeTo;

/**
 * Maps operators to expression symbols; only EQUAL differs, written as "==" instead of "=".
 */
public final class SqlOperators {
	private SqlOperators() {
	}

	public static String symbolFor(Operator operator) {
		return operator == Operator.EQUAL ? "==" : operator.symbol;
	}
}
