package EvbeTo;

/**
 * A DataException for import failures that carries only a message.
 */
public class ImportException extends DataException {
	public ImportException(String message) {
		super(message);
	}
}
