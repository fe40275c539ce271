/*
 * THIS_YEAR date range running from midnight on 1 January of the current year up to midnight on 1
 * January of the next year, each bound converted by the context's date converter.
 */
package EvbeTo;

class ThisYearRange extends RelativeDateFunction {

    public ThisYearRange(FunctionContext env) {
        super(env);
    }

    @Override
    public String getName() {
        return "THIS_YEAR";
    }

    @Override
    public TypedValue getStart() {
        DateTime dtd = new DateTime();
        DateTime start = new DateTime(dtd.getYear(), 1, 1, 0, 0, 0);
        return new TypedValue(ValueType.DATETIME, context.getDateConverter().convert(start));
    }

    @Override
    public TypedValue getEnd() {
        DateTime dtd = new DateTime();
        // Moving one year forward before reading the year makes the end bound the start of next
        // year.
        dtd.addYears(1);
        DateTime end = new DateTime(dtd.getYear(), 1, 1, 0, 0, 0);
        return new TypedValue(ValueType.DATETIME, context.getDateConverter().convert(end));
    }
}
