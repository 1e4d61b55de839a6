/*
 * Consent categories: GDPR, plus OTHER for every remaining kind.
 */
package app.model;

public enum ConsentType {
    GDPR,
    OTHER;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
