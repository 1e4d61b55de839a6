/*
 * Builds a label from a caller-supplied text array: the entry at the index given by day.o(), then
 * a space, then the number from day.p().
 */
package app.calendar.labels;

import android.text.SpannableStringBuilder;

import com.prolificinteractive.materialcalendarview.CalendarDay;

public class CustomLabelFormatter implements  LabelFormatter{

    private final CharSequence[] labels;

    public CustomLabelFormatter(CharSequence[] labels) {
        if (labels == null) {
            throw new IllegalArgumentException("Label array cannot be null");
        }

        // Only the lower bound is checked, so longer arrays pass.
        if (labels.length < 12) {
            throw new IllegalArgumentException("Label array is too short");
        }

        this.labels = labels;
    }

    @Override
    public CharSequence formatLabel(CalendarDay day) {
        return new SpannableStringBuilder()
                .append(labels[day.o()])
                .append(" ")
                .append(String.valueOf(day.p()));
    }
}
