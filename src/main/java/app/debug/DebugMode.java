/*
 * Two debug modes; ENTRIES holds Kotlin enum entries built from values().
 */
package app.debug;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DebugMode {
    REMOTE_CONFIG,
    SDK_DEBUGGER;
    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
}
