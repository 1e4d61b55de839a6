/*
 * Single-string checks that read the first operand's held value, and the second operand's
 * getValue, as Strings.
 */
package rules.operators;

import conditions.Operand;

public class StringOperator extends BaseOperator {




    public boolean contains2(Comparable a, Comparable text) {
        String s = (String) ((Operand) a).getOperandValue();

        return s.contains((String) ((Operand) text).getValue());
    }



    public  boolean  isEmpty2(Comparable a) {

        String s = (String) ((Operand) a).getOperandValue();

        // Whitespace-only text counts as empty: "  " trims to "" and returns true.
        return s == null || s.trim().isEmpty();
    }



   public boolean endsWith2(Comparable a, Comparable text){

        String o = (String) ((Operand) a).getOperandValue();
        return o.endsWith((String) ((Operand)text).getValue());
    }

    public boolean startsWith2(Comparable a, Comparable text){
        String o = (String) ((Operand) a).getOperandValue();
        return o.startsWith((String) ((Operand)text).getValue());

    }

}
