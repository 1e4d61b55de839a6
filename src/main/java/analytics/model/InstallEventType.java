package analytics.model;

public enum InstallEventType {
    INSTALL, UPDATE;
    /**
     * Holds values() in declaration order, built once when the enum class loads.
     */
    private static final enums.EnumEntries entries;
    static {
        entries = enums.EnumEntriesFactory.enumEntries(values());
    }
}
