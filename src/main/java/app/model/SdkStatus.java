/*
 * Immutable value holding one enabled flag. Equality, hashing and text output depend only on that
 * flag.
 */
package app.model;

public final class SdkStatus {
    private final boolean enabled;

    public SdkStatus(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean getEnabled() {
        return this.enabled;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SdkStatus)) {
            return false;
        }
        SdkStatus otherTyped = (SdkStatus) other;
        return this.enabled == otherTyped.enabled;
    }

    @Override
    public int hashCode() {
        // Equal instances have the same flag, so Boolean.hashCode gives them the same hash: 1231
        // for true and 1237 for false.
        return Boolean.hashCode(this.enabled);
    }

    @Override
    public String toString() {
        return "SdkStatus(isEnabled=" + this.enabled + ")";
    }
}
