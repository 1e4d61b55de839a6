/*
 * Returns the TimeSource from the shared holder nested in LocalDateTimeValue.
 */
package app.time;

import clock.TimeSource;

public abstract class DefaultTimeSource {
    public static final TimeSource timeSource() {
        return LocalDateTimeValue.DefaultTimeSourceHolder.instance.timeSource();
    }
}
