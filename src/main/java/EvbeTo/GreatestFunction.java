/*
 * Evaluates GREATEST by returning the largest argument according to the context's comparator. It
 * returns null once a null argument is met, and returns a lone argument directly.
 */
package EvbeTo;

public class GreatestFunction extends FunctionBase {

    public GreatestFunction() {
        super("GREATEST", -99, 1, -1);
    }

    @Override
    public Object evaluate(EvalContext cxt, Object[] args) throws Exception {
        checkArgs(args);
        if (args.length == 1) {
            return args[0];
        }

        Object result = args[0];
        if (result == null) {
            return null;
        }

        ValueComparator comparator = cxt.getComparator();

        for (int i = 1; i < args.length; ++i) {
            Object obj = args[i];
            if (isNull(obj)) {
                return null;
            }

            // The current result is replaced only on a Boolean true, so ties keep the earlier
            // value. For arguments (3, 7, 5), the result goes 3, then 7, then stays 7.
            Object cmpObj = comparator.compare(obj, result, Operator.BIGGER);
            if (cmpObj != null && ((Boolean) cmpObj).booleanValue()) {
                result = obj;
            }
        }

        return result;
    }
}
