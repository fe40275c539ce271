/*
 * Declares no fields or methods of its own.
 */
package EvbeTo;

public class BaseWriter {
}
