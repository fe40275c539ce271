/*
 * A Criteria built with null for all three constructor arguments.
 */
package EvbeTo;

public class UnsupportedCriteria extends Criteria {
	public UnsupportedCriteria() {
		super(null, null, null);
	}
}
