/*
 * Formats a day as a label made of the standalone full month name followed by the four-digit year.
 */
package app.calendar.labels;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MonthLabelFormatter implements LabelFormatter{

    private final DateFormat monthFormat;

    public MonthLabelFormatter(){
        // The default locale is captured once, here.
        monthFormat = new SimpleDateFormat("LLLL yyyy",Locale.getDefault());
    }
    @Override
    public CharSequence formatLabel(CalendarDay day){
        return monthFormat.format(day.j());
    }
}
