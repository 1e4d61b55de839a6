package app.values;

/**
 * Holds a boolean value that other values can be compared against.
 */
public final class BooleanValue {
    private final boolean value;
    public BooleanValue(boolean value) {
        this.value = value;
    }
    /**
     * True only when the held value equals the given one.
     */
    public boolean matches(boolean value) {

        return this.value==value;
    }

}
