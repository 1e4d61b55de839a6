package forms.field;

/**
 * Single-value test; AlwaysTrue is the implementation that accepts everything.
 */
public interface Predicate {
    boolean test(Object value);
}
