package EvbeTo;

/**
 * The kinds of query; SELECT is the only one.
 */
public enum QueryType {
	SELECT
}
