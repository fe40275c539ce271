package EvbeTo;

/**
 * Supplies one DateConverter, shared by every caller of this context.
 */
public class FunctionContext {
	private final DateConverter dateConverter = new DateConverter();

	public DateConverter getDateConverter() {
		return this.dateConverter;
	}
}
