/*
 * Tests the list of doubles in the first operand against a bound, a range or a second list, under
 * a segment operator. Each loop follows one pattern. With "all_of", the first failing element
 * returns false. With "any_of" or when negated, the first matching element returns true. After the
 * loop the result is true only for "all_of".
 */
package rules.operators;

import conditions.Operand;

import java.util.ArrayList;

public class NumberListOperator extends BaseOperator {

    public boolean isInRange(Comparable a, Comparable s, Comparable e,
                             String segmentOperator, boolean negated) {
        ArrayList<Double> list = (ArrayList<Double>) ((Operand) a).getOperandValue();

        Double start = (Double) ((Operand) s).getOperandValue();
        Double end = (Double) ((Operand) e).getOperandValue();

        for (double val : list) {

            // The range is half-open: for start 10 and end 20, a value of 10 matches and 20 does
            // not.
            if (!(val >= start && val < end) && segmentOperator.equals("all_of")) {
                return false;
            } else if (val >= start && val < end && (segmentOperator.equals("any_of") || negated)) {
                return true;
            }
        }

        // An empty list skips the loop, giving true for "all_of" and false otherwise.
        return segmentOperator.equals("all_of") ? true : false;
    }

    public boolean isEqualTo(Comparable a, Comparable b, String segmentOperator, boolean negated){
        ArrayList<Double> list = (ArrayList<Double>) ((Operand) a).getOperandValue();

        Object d = ((Operand) b).getOperandValue();

        for (Double val : list) {

            // Double.equals also compares types, so an Integer 5 in the second operand never
            // matches 5.0.
            if (!val.equals(d) && segmentOperator.equals("all_of")) {
                return false;
            } else if (val.equals(d) && (segmentOperator.equals("any_of") || negated)) {
                return true;
            }
        }

        return segmentOperator.equals("all_of") ? true : false;

    }

    public boolean isGreaterThan(Comparable a, Comparable m, String segmentOperator, boolean negated) {
        ArrayList<Double> list = (ArrayList<Double>) ((Operand) a).getOperandValue();

        Double minimum = (Double) ((Operand) m).getOperandValue();

        for (double val : list) {

            // Strict comparison: with minimum 3, a value of 3 fails under "all_of" and does not
            // count under "any_of".
            if (val <= minimum && segmentOperator.equals("all_of")) {
                return false;
            } else if (val > minimum && (segmentOperator.equals("any_of") || negated)) {
                return true;
            }
        }

        return segmentOperator.equals("all_of") ? true : false;
    }


    public boolean isLessThan(Comparable a, Comparable m, String segmentOperator, boolean negated){
        ArrayList<Double> list = (ArrayList<Double>) ((Operand) a).getOperandValue();

        Double maximum = (Double) ((Operand) m).getOperandValue();

        for (double val : list) {

            if (val >= maximum && segmentOperator.equals("all_of")) {
                return false;
            } else if (val < maximum && (segmentOperator.equals("any_of") || negated)) {
                return true;
            }
        }

        return segmentOperator.equals("all_of") ? true : false;

    }

    public boolean containsValues(Comparable a, Comparable b,String segmentOperator, boolean negated){
        ArrayList<Double> vals = (ArrayList<Double>) ((Operand) a).getOperandValue();
        ArrayList<Double> set = (ArrayList<Double>) ((Operand) b).getOperandValue();


        // Every value of the first list must appear in the second, so an empty first list gives
        // true.
        if(segmentOperator.equals("all_of")){
            return set.containsAll(vals);
        }


        // Any other operator string, when not negated, falls through to false without checking the
        // lists.
        if (segmentOperator.equals("any_of") || negated) {
            for (Double val : vals) {
                if (set.contains(val)) {
                    return true;

                }
            }
        }

        return false;
    }

}
