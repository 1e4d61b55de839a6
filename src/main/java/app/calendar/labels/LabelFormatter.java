/*
 * Contract for turning a calendar day into display text.
 */
package app.calendar.labels;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public interface LabelFormatter {

    CharSequence formatLabel(CalendarDay day);
}
