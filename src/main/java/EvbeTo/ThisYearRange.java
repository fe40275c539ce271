package EvbeTo;

class ThisYearRange extends DateRangeBase {

    public ThisYearRange(FunctionEnv env) {
        super(env);
    }

    @Override
    public String getName() {
        return "THIS_YEAR";
    }

    @Override
    public DateValue getStart() {
        DateTime dtd = new DateTime();
        DateTime start = new DateTime(dtd.getYear(), 1, 1, 0, 0, 0);
        return new DateValue(DataType.DATETIME, env.getDateConverter().toTimestamp(start));
    }

    @Override
    public DateValue getEnd() {
        DateTime dtd = new DateTime();
        dtd.addYears(1);
        DateTime start = new DateTime(dtd.getYear(), 1, 1, 0, 0, 0);
        return new DateValue(DataType.DATETIME, env.getDateConverter().toTimestamp(start));
    }
}
