package analytics.model;

/**
 * These tokens identify the gender of the user.
 */
public enum Gender {
    MALE, FEMALE, OTHER;
    private static final kotlin.enums.EnumEntries entries;
    static {
        // Holds values() in declaration order, built once when the enum class loads.
        entries = kotlin.enums.EnumEntriesKt.enumEntries(values());
    }
}
