/*
 * Lists the supported protocol versions, each carrying an integer that getValue returns; V3
 * returns 3.
 */
package app.api;

import kotlin.enums.EnumEntries;

public enum ProtocolVersion {
    V3(3);

    private final int value;

    ProtocolVersion(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    private static final EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}
