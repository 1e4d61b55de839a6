/*
 * Returns the TimeSource from the shared holder nested in FallbackTime.
 */
package app.time;

import clock.TimeSource;

public abstract class FallbackTimeSource {
    public static final TimeSource timeSource() {
        return FallbackTime.FallbackTimeSourceHolder.instance.timeSource();
    }
}
