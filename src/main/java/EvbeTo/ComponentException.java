/*
 * Unchecked exception carrying a numeric code, 0 when only a message is given.
 */
package EvbeTo;

public class ComponentException extends RuntimeException {
	private final int code;

	public ComponentException(int code, String message) {
		super(message);
		this.code = code;
	}

	public ComponentException(String message) {
		this(0, message);
	}

	public int getCode() {
		return this.code;
	}
}
