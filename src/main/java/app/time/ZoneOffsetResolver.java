/*
 * Reads a ZoneOffset from any temporal accessor with ZoneOffset.from, which throws
 * DateTimeException when the accessor has no offset.
 */
package app.time;

import java.time.ZoneOffset;
import java.time.temporal.TemporalAccessor;

public abstract class ZoneOffsetResolver {
    public static ZoneOffset toZoneOffset(TemporalAccessor temporal) {
        return ZoneOffset.from(temporal);
    }
}
