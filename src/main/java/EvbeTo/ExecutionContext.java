package EvbeTo;

/**
 * A marker type with no members, used only as a type.
 */
public interface ExecutionContext {
}
