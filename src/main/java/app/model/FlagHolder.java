/*
 * Immutable holder for one enabled flag, fixed when the object is constructed.
 */
package app.model;

public final class FlagHolder {
    private final boolean enabled;

    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }
}
