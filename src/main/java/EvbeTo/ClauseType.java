/*
 * Which clause a pending condition came from.
 */
package EvbeTo;

public enum ClauseType {
	Where
}
