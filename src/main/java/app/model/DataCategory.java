/*
 * Categories of data, from general values to timestamp, location and device.
 */
package app.model;

public enum DataCategory {
    GENERAL,
    TIMESTAMP,
    LOCATION,
    DEVICE;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
