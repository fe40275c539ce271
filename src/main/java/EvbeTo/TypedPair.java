/*
 * Builds a ValuePair from two objects, passing type 3 to setType.
 */
package EvbeTo;

public class TypedPair extends ValuePair
{
    public TypedPair(final Object a, final Object b) {
        super(a, b);
        this.setType(3);
    }
}
