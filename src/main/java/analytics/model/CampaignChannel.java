/*
 * Declares two channel constants and keeps a Kotlin EnumEntries list built from values().
 */
package analytics.model;

public enum CampaignChannel {
    SEGMENT, M_PARTICLE;
    private static final kotlin.enums.EnumEntries entries;
    static {
        entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }
}
