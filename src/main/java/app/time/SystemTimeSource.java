/*
 * Returns the TimeSource from the shared holder nested in SystemTime.
 */
package app.time;

import clock.TimeSource;

public abstract class SystemTimeSource {
    public static final TimeSource timeSource() {
        return SystemTime.SystemTimeSourceHolder.instance.timeSource();
    }
}
