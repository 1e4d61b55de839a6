package dateformat;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Joda formatters for display patterns ("hh:mm a", "MM/dd/yyyy" ...), in the default locale and
 * zone. Print with formatter.print(instant), parse with parseDateTime / parseLocalDate.
 */
public final class DateFormatFactory {

    private DateFormatFactory() {
    }

    public static DateTimeFormatter create(String pattern) {
        return DateTimeFormat.forPattern(pattern);
    }

    public static DateTimeFormatter forPattern(String pattern) {
        return DateTimeFormat.forPattern(pattern);
    }

    public static DateTimeFormatter fromPattern(String pattern) {
        return DateTimeFormat.forPattern(pattern);
    }
}
