/*
 * Describes a named form field through its value accessor, matcher and default value.
 */
package forms.field;

public interface Field {
    ValueAccessor getAccessor();

    FieldMatcher getMatcher();

    Object getDefaultValue();

    String getName();
}
