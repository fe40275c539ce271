/*
 * Checked exception for conditions, thrown by prepare and buildQuery.
 */
package EvbeTo;

public class CriteriaException extends DataException {
	public CriteriaException(String message) {
		super(message);
	}
}
