package app.model;

/**
 * Inserting a constant before OEM_TOKEN would shift its ordinal from 1.
 */
public enum TokenType {
    /** Push token issued by Firebase Cloud Messaging. */
    FCM,

    /** Token from an OEM-specific push service. */
    OEM_TOKEN;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
