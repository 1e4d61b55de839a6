/*
 * Wraps one double and compares it against given numbers, each comparison going through the boxed
 * value from getValue.
 */
package app.values;

/**
 * Holds a double value that other values can be compared against.
 */
public final class DoubleValue {
    private final double value;

    public DoubleValue(double value) {
        this.value = value;
    }
    public Double getValue() {
        return this.value;
    }
    public boolean isEqualTo(final double n) {
        return this.getValue().doubleValue() == n;
    }
    public final boolean isGreaterThan(final double n) {
        return this.getValue() > n;
    }
    public final boolean isInRange(final double n, final double n2) {
        // True when the value lies strictly between n and n2 or equals n, so the lower bound is
        // inclusive and the upper exclusive. With value 10, isInRange(5, 10) is false and
        // isInRange(10, 20) is true.
        return this.isGreaterThan(n) && this.isLessThan(n2) || this.isEqualTo(n);
    }
    public final boolean isLessThan(final double n) {
        return this.getValue() < n;
    }
}
