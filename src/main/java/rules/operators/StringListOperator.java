/*
 * Matches each string in the first operand's list against the second operand's value by
 * containment, suffix, equality or prefix, or checks whether two lists overlap. The per-element
 * methods return false at the first miss under "all_of", and true at the first hit under "any_of"
 * or when negated. After the loop they return true only for "all_of", so an empty list passes
 * "all_of".
 */
package rules.operators;

import conditions.Operand;

import java.util.ArrayList;

public class StringListOperator extends BaseOperator {

    public boolean containsText(Operand a, Operand b,String segmentOperator, boolean negated ){

        ArrayList<String> list = (ArrayList<String>)a.getOperandValue();
        Object text  = b.getOperandValue();

        for(String s : list){
            // The value is converted with toString, so a non-string value is matched by its string
            // form, and a null value throws here.
            if(s.contains(text.toString())==false && "all_of".equals(segmentOperator) ){
                return false;
            }else if(s.contains(text.toString()) && ("any_of".equals(segmentOperator)|| negated)){
                return true;
            }
        }

        return "all_of".equals(segmentOperator) ? true : false;
    }

    public boolean endsWithText(Operand a, Operand b, String segmentOperator, boolean negated){

        ArrayList<String> list = (ArrayList<String>)a.getOperandValue();
        Object text  = b.getOperandValue();

        for(String s : list){
            if(s.endsWith(text.toString())==false && "all_of".equals(segmentOperator) ){
                return false;
            }else if(s.endsWith(text.toString()) && ("any_of".equals(segmentOperator)|| negated)){
                return true;
            }
        }

        return "all_of".equals(segmentOperator) ? true : false;

    }


    public boolean equalsText(Operand a, Operand b, String segmentOperator, boolean negated) {

        ArrayList<String> list = (ArrayList<String>)a.getOperandValue();
        Object text  = b.getOperandValue();

        for(String s : list){
            // Unlike the other checks, this compares against the raw value, so a non-String value
            // never matches.
            if(s.equals(text)==false && "all_of".equals(segmentOperator) ){
                return false;
            }else if(s.equals(text) && ("any_of".equals(segmentOperator)|| negated)){
                return true;
            }
        }

        return "all_of".equals(segmentOperator) ? true : false;

    }



    public boolean containsStrings(Operand a, Operand b, String segmentOperator, boolean negated){
        ArrayList<String> vals = (ArrayList<String>) a.getOperandValue();
        ArrayList<String> set = (ArrayList<String>) b.getOperandValue();


        // The literal is compared first, so a null segmentOperator falls through to the negated
        // test instead of throwing.
        if("all_of".equals(segmentOperator)){
            return set.containsAll(vals);
        }


        // The result is true as soon as one value of the first list is found in the second.
        if ("any_of".equals(segmentOperator) || negated ) {
            for (String val : vals) {
                if (set.contains(val)) {
                    return true;

                }
            }
        }

        return false;
    }






    public  boolean startsWithText(Operand a, Operand b, String segmentOperator, boolean negated) {


        ArrayList<String> list = (ArrayList<String>)a.getOperandValue();
        Object text  = b.getOperandValue();

        for(String s : list){
            if(s.startsWith(text.toString())==false && "all_of".equals(segmentOperator) ){
                return false;
            }else if(s.startsWith(text.toString()) && ("any_of".equals(segmentOperator)|| negated)){
                return true;
            }
        }

        return "all_of".equals(segmentOperator) ? true : false;

    }





}
