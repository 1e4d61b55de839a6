/*
 * Returns a new java.time DateTimeFormatterBuilder on each call, so callers never share builder
 * state.
 */
package app.time;

import java.time.format.DateTimeFormatterBuilder;

public abstract class DateTimeFormatterFactory {
    public static DateTimeFormatterBuilder newFormatterBuilder() {
        return new DateTimeFormatterBuilder();
    }
}
