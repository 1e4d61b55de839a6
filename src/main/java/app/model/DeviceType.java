/*
 * The three form factors: phone, tablet and TV.
 */
package app.model;

/**
 * Device form factors.
 */
public enum DeviceType {
    MOBILE,
    TABLET,
    TV;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
