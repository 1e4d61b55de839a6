/*
 * Contract for turning a calendar day into its day-cell text, with a shared default.
 */
package app.calendar.labels;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface DayLabelFormatter {

    DayLabelFormatter DEFAULT = new DayOfMonthFormatter();

    String formatDay(CalendarDay day);
}
