/*
 * Declares two install event constants and keeps a Kotlin EnumEntries list built from values().
 */
package analytics.model;

public enum InstallEventType {
    INSTALL, UPDATE;
    private static final kotlin.enums.EnumEntries entries;
    static {
        entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }
}
