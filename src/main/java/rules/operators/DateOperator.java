/*
 * Date comparisons built on the ordered checks. After and before map to greater and less. The
 * window checks build an end-point DateCondition from a formatted timestamp and then test with
 * isBetween. The timezone given at construction applies to every timestamp formatted here.
 */
package rules.operators;

import conditions.DateCondition;
import conditions.Operand;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateOperator extends OrderedOperator {


    private TimeZone timezone;



    public DateOperator(TimeZone timezone) {
        this.timezone = timezone;

    }


    /**
     * Renders as yyyy-MM-dd'T'HH:mm:ss; with a null timezone the formatter keeps the JVM default
     * zone.
     */
    private Object formatDate(Date date) {

        SimpleDateFormat date1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        if (timezone != null) {
            date1.setTimeZone(timezone);
        }

        Object dateDateStr = date1.format(date);

        return dateDateStr;
    }


    private Object formatNextDay(Comparable b) {

        final double MILL_A_DAY = 86400000;
        // Adds 86,400,000 ms (24 × 60 × 60 × 1000) to the operand's value, which is read as a
        // Double, so another value type fails the cast.
        long aDayMill = (long) ((Double)((Operand) b).getValue() + MILL_A_DAY);
        Date d = new Date(aDayMill);


        return formatDate(d);
    }


    public boolean isAfter(Comparable a, Comparable b) {
        return isGreater(a, b);
    }

    public boolean isBefore(Comparable a, Comparable b) {
        return isLess(a, b);
    }


    public  boolean isInLast(Comparable a, Comparable b){

        Date now = new Date();
        Object nowDateStr = formatDate(now);


        DateCondition dateCondition = new DateCondition(nowDateStr, "absolute", "inTheLast", timezone);


        // The now-based condition is the upper bound here, while isInNext passes it as the lower
        // bound.
        return isBetween(a, b, dateCondition);

    }


    public boolean isInNext(Comparable a, Comparable b){

        Date now = new Date();
        Object nowDateStr = formatDate(now);

        DateCondition dateCondition = new DateCondition(nowDateStr, "absolute", "inTheNext", timezone);

        return isBetween(a, dateCondition, b);

    }


    public boolean isOn(Comparable a, Comparable b) {

        Object endDateStr = formatNextDay(b);

        DateCondition dateEndCondition = new DateCondition(endDateStr, "absolute", "on", timezone);

        return isBetween(a, b, dateEndCondition);
    }

}
