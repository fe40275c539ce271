package EvbeTo;

/**
 * The two ways of combining conditions: And and Or.
 */
public enum LogicalOperator {
	And, Or
}
