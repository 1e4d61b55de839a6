/*
 * Shared operand checks: equality through the operand's own compareTo, and a presence test on its
 * held value.
 */
package rules.operators;

import conditions.Operand;

public abstract class BaseOperator {



    public boolean equal(Operand a, Operand b) {

        Object valA = a;
        return ((Comparable<Operand>) valA).compareTo(b) == 0;

    }


    public boolean hasValue(Operand a) {

        Object value = a.getOperandValue();

        return value != null;
    }
}
