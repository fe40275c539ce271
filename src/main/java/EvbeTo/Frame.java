/*
 * Immutable record of type, name, value and extra; the one-argument form uses type 0 with an empty
 * value and extra.
 */
package EvbeTo;

public class Frame {
	final int type;
	final String name;
	final String value;
	final String extra;

	public Frame(String text) {
		this(0, text, "", "");
	}

	public Frame(int type, String name, String value, String extra) {
		this.type = type;
		this.name = name;
		this.value = value;
		this.extra = extra;
	}
}
