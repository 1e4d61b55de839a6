/*
 * Combines a date value and a time value by delegating to DateTimeMerger.merge.
 */
package app.time;

public abstract class DateTimeJoiner {
    public static final LocalDateTimeValue combine(LocalDateValue date, LocalTimeValue time) {
        return DateTimeMerger.merge(date, time);
    }
}
