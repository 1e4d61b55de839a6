/*
 * Declares two push provider constants and keeps a Kotlin EnumEntries list built from values().
 */
package push.channel;

public enum PushProvider {
    FCM, PUSH_KIT;
    private static final kotlin.enums.EnumEntries entries;
    static {
        entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }
}
