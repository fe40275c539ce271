/*
 * Base class for functions. It holds the name and argument bounds, plus helpers that subclasses
 * call from evaluate. checkArgs enforces the bounds. toDate turns a DateTime, a Date or ISO text
 * into a SimpleDate at midnight.
 */
package EvbeTo;

import java.time.LocalDate;
import java.util.Date;

public abstract class FunctionBase {
	protected final ValueConverter converter = new ValueConverter();
	private final String name;
	private final int minArgs;
	private final int maxArgs;

	/**
	 * The type argument is not stored.
	 */
	protected FunctionBase(String name, int type, int minArgs, int maxArgs) {
		this.name = name;
		this.minArgs = minArgs;
		this.maxArgs = maxArgs;
	}

	public abstract Object evaluate(EvalContext cxt, Object[] args) throws Exception;

	protected void checkArgs(Object[] args) throws ProviderException {
		// A negative maxArgs means no upper bound, so with bounds 1 and -1 any count of one or
		// more passes.
		if (args.length < this.minArgs || (this.maxArgs >= 0 && args.length > this.maxArgs)) {
			throw SqlErrors.create(this.name, "Wrong number of arguments.");
		}
	}

	protected boolean isNull(Object value) {
		return value == null;
	}

	protected Object toNumber(double value) {
		return value;
	}

	protected SimpleDate toDate(EvalContext cxt, Object value, SimpleDate dflt) {
		if (value == null) {
			return dflt;
		}
		if (value instanceof DateTime) {
			DateTime dt = (DateTime) value;
			// Only the year, month and day are kept, so the time of day is dropped.
			return new SimpleDate(dt.getYear(), dt.getMonth(), dt.getDay());
		}
		// java.sql.Date reads the instant in the default zone, so the day is the local one; any
		// other value must be ISO yyyy-MM-dd text, or LocalDate.parse throws.
		LocalDate d = value instanceof Date ? new java.sql.Date(((Date) value).getTime()).toLocalDate()
				: LocalDate.parse(value.toString());
		return new SimpleDate(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
	}
}
