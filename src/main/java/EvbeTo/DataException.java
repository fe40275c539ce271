/*
 * Checked exception with a message; the base of CriteriaException.
 */
package EvbeTo;

public class DataException extends Exception {
	public DataException(String message) {
		super(message);
	}
}
