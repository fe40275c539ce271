package EvbeTo;

/**
 * An empty abstract base class that declares no members.
 */
public abstract class ScriptFunctionBase {
}
