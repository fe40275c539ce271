/*
 * LOG function taking one or two arguments and returning a double. It gives the logarithm of the
 * first argument in the base given by the second, or the natural logarithm when there is only one,
 * and a null first argument yields null.
 */
package EvbeTo;

import java.sql.Types;

public class LogFunction extends FunctionBase {

    public LogFunction() {
        super("LOG", Types.DOUBLE, 1, 2);
    }

    @Override
    public Object evaluate(EvalContext cxt, Object[] args) throws Exception {
        checkArgs(args);
        if (isNull(args[0])) {
            return null;
        }

        double x = converter.toDouble(args[0], 1.0d);
        double base = Math.E;
        if (args.length > 1) {
            base = converter.toDouble(args[1], Math.E);
        }

        // Change of base, for example LOG(8, 2) gives ln 8 / ln 2 = 3.
        double result = Math.log(x) / Math.log(base);

        return toNumber(result);
    }
}
