package dateformat;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The one text form the app stores and sends date-times in: ISO 8601 with the offset, e.g.
 * 2026-05-01T14:30:00+02:00, which DateTime.parse reads back to the same instant.
 */
public final class DateFormatDefaults {

    private static final DateTimeFormatter FORMATTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZZ");

    private DateFormatDefaults() {
    }

    public static DateTimeFormatter getFormatter() {
        return FORMATTER;
    }

    public static DateTimeFormatter defaultFormatter() {
        return FORMATTER;
    }

    public static DateTimeFormatter getDateTimeFormat() {
        return FORMATTER;
    }
}
