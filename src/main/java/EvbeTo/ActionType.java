/*
 * The write action a payload is built for, such as INSERT.
 */
package EvbeTo;

public enum ActionType {
	INSERT, DELETE
}
