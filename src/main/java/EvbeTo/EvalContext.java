package EvbeTo;

/**
 * Gives each evaluation context a single ValueComparator, created once per context.
 */
public class EvalContext {
	private final ValueComparator comparator = new ValueComparator();

	public ValueComparator getComparator() {
		return this.comparator;
	}
}
