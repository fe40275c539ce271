/*
 * Unchecked exception that carries another throwable as its cause.
 */
package EvbeTo;

public class CsvRuntimeException extends RuntimeException {
	public CsvRuntimeException(Throwable cause) {
		super(cause);
	}
}
