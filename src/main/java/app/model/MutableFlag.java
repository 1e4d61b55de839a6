/*
 * Holder for one enabled flag that can be changed; it starts as false.
 */
package app.model;

public final class MutableFlag {
    private boolean enabled;

    public final boolean getEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }
}
