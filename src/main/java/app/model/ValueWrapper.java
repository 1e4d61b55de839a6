/*
 * Wraps one arbitrary object, fixed at construction, as a LocalDateValue.
 */
package app.model;

public final class ValueWrapper implements LocalDateValue {
    private final Object value;

    public ValueWrapper(Object value) {
        this.value = value;
    }

    public final Object getValue() {
        return this.value;
    }
}
