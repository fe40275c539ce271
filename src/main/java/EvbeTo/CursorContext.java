/*
 * Interface with no methods.
 */
package EvbeTo;

public interface CursorContext {
}
