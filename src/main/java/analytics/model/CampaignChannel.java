package analytics.model;

public enum CampaignChannel {
    SEGMENT, M_PARTICLE;
    private static final enums.EnumEntries entries;
    static {
        // Holds values() in declaration order, built once when the enum class loads.
        entries = enums.EnumEntriesFactory.enumEntries(values());
    }
}
