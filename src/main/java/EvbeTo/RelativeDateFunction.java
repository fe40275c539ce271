package EvbeTo;

/**
 * Base for named date ranges: subclasses supply a start and an end and can reach the shared
 * FunctionContext.
 */
public abstract class RelativeDateFunction {
	protected FunctionContext context;

	public RelativeDateFunction(FunctionContext context) {
		this.context = context;
	}

	public abstract String getName();

	public abstract TypedValue getStart();

	public abstract TypedValue getEnd();
}
