package analytics.model;

/**
 * Enum values to indicate the state of the toggle.
 * */
public enum ToggleState {
    ENABLED, DISABLED;
    private static final enums.EnumEntries entries;
    static {
        // Holds values() in declaration order, built once when the enum class loads.
        entries = enums.EnumEntriesFactory.enumEntries(values());
    }
}
