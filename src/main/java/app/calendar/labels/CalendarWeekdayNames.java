/*
 * Gives short default-locale weekday names by setting the day-of-week field on one held Calendar
 * and reading its display name.
 */
package app.calendar.labels;

import java.util.Calendar;
import java.util.Locale;

public class CalendarWeekdayNames implements WeekdayNameFormatter{
    private final Calendar calendar;

    public CalendarWeekdayNames(Calendar calendar){
        // forces the calendar to compute its fields
        calendar.get(Calendar.DAY_OF_WEEK);
        this.calendar = calendar;
    }
    @Override
    public CharSequence getWeekdayName(int index){
        // The index follows Calendar constants, so 1 is SUNDAY and 7 is SATURDAY.
        calendar.set(Calendar.DAY_OF_WEEK,index);
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
    }
}
