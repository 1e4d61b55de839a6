/*
 * Singleton with a private constructor; zone() returns whatever LocalDateValue.Companion.current()
 * yields on each call, which is a date value.
 */
package app.time;

public final class DefaultZoneProvider {
    public static final DefaultZoneProvider instance = new DefaultZoneProvider();

    private DefaultZoneProvider() {
    }

    public LocalDateValue zone() {
        return LocalDateValue.Companion.current();
    }
}
