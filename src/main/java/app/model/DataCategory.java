package app.model;

/**
 * Reordering constants changes their ordinal() values and the order of values().
 */
public enum DataCategory {
    GENERAL,
    TIMESTAMP,
    LOCATION,
    DEVICE;

    private static final A7.a_2 ENTRIES = A7.b_2.a(values());
}
