/*
 * Stores the ExecutionContext passed at construction in a private field.
 */
package EvbeTo;

public class ContextHolder {

    public ContextHolder(ExecutionContext context) {
        super();
        this.context = context;
    }

    private ExecutionContext context = null;

}
