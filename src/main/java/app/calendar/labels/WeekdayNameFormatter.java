/*
 * Contract mapping a weekday index to a name; DEFAULT uses CalendarWeekdayNames.
 */
package app.calendar.labels;

import com.prolificinteractive.materialcalendarview.f_2;

public interface WeekdayNameFormatter {

    WeekdayNameFormatter DEFAULT = new CalendarWeekdayNames(f_2.d());

    CharSequence getWeekdayName(int weekDayIndex);
}
