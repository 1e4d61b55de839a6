package analytics.model;

/**
 * Enum values to indicate the state of the toggle.
 * */
public enum ToggleState {
    ENABLED, DISABLED;
    private static final kotlin.enums.EnumEntries entries;
    static {
        // Holds values() in declaration order, built once when the enum class loads.
        entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }
}
