/*
 * Returns the first day of the quarter containing a date (today when the first argument gives
 * none), after optionally shifting that date by a number of whole quarters.
 */
package EvbeTo;

import java.sql.Types;

public class FdQuarterFunction extends FunctionBase {
    public FdQuarterFunction() {
        super("FDQUARTER", Types.DATE, 1, 2);
    }
    
    @Override
    public Object evaluate(final EvalContext evaluationContext, final Object[] arguments) throws Exception {
        this.checkArgs(arguments);
 
        final SimpleDate tempDate = this.toDate(evaluationContext, arguments[0], SimpleDate.today());
        if(arguments.length >= 2) {
            int numQuarters = converter.toInt(arguments[1], 0);
            // Each quarter is three months, so 2 adds 6 months and -1 subtracts 3, applied before
            // snapping to the quarter start.
            tempDate.addMonths(numQuarters*3);
        }
        // step back to the first month of the quarter
        tempDate.addMonths(-1*(tempDate.getMonth()-1)%3);
        return new SimpleDate(tempDate.getYear(),tempDate.getMonth(),1);
    }
}
