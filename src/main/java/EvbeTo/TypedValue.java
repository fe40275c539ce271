/*
 * An immutable pairing of a ValueType with its value.
 */
package EvbeTo;

public class TypedValue {
	final ValueType type;
	final Object value;

	public TypedValue(ValueType type, Object value) {
		this.type = type;
		this.value = value;
	}
}
