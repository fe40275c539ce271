package EvbeTo;

/**
 * An interface with one method, pad, that takes string arguments and returns text.
 */
public interface ScriptFunction {
	String pad(String[] args) throws ProviderException;
}
