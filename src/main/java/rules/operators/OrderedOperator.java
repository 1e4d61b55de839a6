/*
 * Order checks on Comparable operands via compareTo. isBetween accepts a value equal to the lower
 * bound but requires one strictly below the upper bound.
 */
package rules.operators;

import conditions.Operand;

public class OrderedOperator extends BaseOperator {


    public boolean isBetween(Comparable a, Comparable b, Comparable c) {

        return equal((Operand) a, (Operand) b) || (isGreater(a, b) && isLess(a, c));
    }


    public boolean isGreater(Comparable a, Comparable b) {

        return a.compareTo(b) > 0;
    }


    public boolean isLess(Comparable a, Comparable b) {

        return a.compareTo(b) < 0;
    }
}
