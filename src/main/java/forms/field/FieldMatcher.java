/*
 * Pairs a ValueAccessor with a boolean test of whether a given value matches.
 */
package forms.field;

public interface FieldMatcher {
    ValueAccessor getAccessor();

    boolean matches(Object value);
}
