/*
 * Compares two values under one of six Operators, giving null when either value is null or the
 * operator is any other.
 */
package EvbeTo;

import java.math.BigDecimal;

public class ValueComparator {
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Boolean compare(Object a, Object b, Operator op) {
		if (a == null || b == null) {
			return null;
		}
		int c;
		if (a instanceof Number && b instanceof Number) {
			// Numbers compare by decimal value through their text, so Integer 2 equals Double 2.0.
			c = new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
		} else if (a.getClass() == b.getClass() && a instanceof Comparable) {
			c = ((Comparable) a).compareTo(b);
		} else {
			// Mixed types compare as text, so 10 against "9" counts as smaller.
			c = a.toString().compareTo(b.toString());
		}
		switch (op) {
		case EQUAL:
			return c == 0;
		case NOT_EQUAL:
			return c != 0;
		case BIGGER:
			return c > 0;
		case BIGGER_EQUAL:
			return c >= 0;
		case SMALLER:
			return c < 0;
		case SMALLER_EQUAL:
			return c <= 0;
		default:
			return null;
		}
	}
}
