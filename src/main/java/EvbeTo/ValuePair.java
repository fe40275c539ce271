/*
 * Two untyped values, plus an int type that is set after construction through setType.
 */
package EvbeTo;

public class ValuePair {
	Object first;
	Object second;
	int type;

	public ValuePair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}

	void setType(int type) {
		this.type = type;
	}
}
