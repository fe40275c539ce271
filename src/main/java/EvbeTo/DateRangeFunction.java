/*
 * Produces a seven-day date range: getStart and getEnd each rebuild a DateTime at midnight, pass
 * it through the context's date converter and return it as a DATETIME typed value.
 */
package EvbeTo;

class DateRangeFunction extends RelativeDateFunction {
	public DateRangeFunction(FunctionContext context) {
		super(context);
	}

	@Override
	public String getName() {
		return "";
	}

	@Override
	public TypedValue getStart() {
		DateTime today = new DateTime();
		// Moves today ahead by 7 minus getDayOfWeek() days, and the next line drops the time part;
		// if getDayOfWeek() returns 3, start is midnight four days ahead and end is midnight
		// eleven days ahead.
		today.addDays(7 - today.getDayOfWeek());
		DateTime start = new DateTime(today.getYear(), today.getMonth(), today.getDay(), 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, context.getDateConverter().convert(start));
	}

	@Override
	public TypedValue getEnd() {
		DateTime today = new DateTime();
		today.addDays(7 - today.getDayOfWeek() + 7);
		DateTime end = new DateTime(today.getYear(), today.getMonth(), today.getDay(), 0, 0, 0);
		return new TypedValue(ValueType.DATETIME, context.getDateConverter().convert(end));
	}
}
