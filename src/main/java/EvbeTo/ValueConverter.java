/*
 * Converts loose values to double, int or String; null or unparsable input gives the caller's
 * default.
 */
package EvbeTo;

public class ValueConverter {
	public double toDouble(Object value, double dflt) {
		try {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
		} catch (RuntimeException ex) {
			return dflt;
		}
	}

	public int toInt(Object value, int dflt) {
		// Truncates toward zero, so "7.9" gives 7.
		return (int) toDouble(value, dflt);
	}

	public String asString(Object value, String dflt) {
		return value == null ? dflt : value.toString();
	}
}
