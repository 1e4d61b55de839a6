/*
 * Formats a day as its unpadded day-of-month number using the "d" pattern, so the fifth prints
 * "5".
 */
package app.calendar.labels;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DayOfMonthFormatter implements DayLabelFormatter{
    /**
     * The locale is read once, when the instance is created.
     */
    private final DateFormat dayFormat = new SimpleDateFormat("d",Locale.getDefault());

    @Override
    public String formatDay(CalendarDay day){
        return dayFormat.format(day.j());
    }
}
