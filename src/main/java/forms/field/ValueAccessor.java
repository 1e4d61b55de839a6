/*
 * Reads a value from a source object; Helpers.requireValue calls valueOf and throws
 * IllegalStateException, using the accessor's getName in the message, when the result is null.
 */
package forms.field;

public interface ValueAccessor extends h8.a_2 {
    Object valueOf(Object source);

    Object normalize(Object source);

    public abstract static class Helpers {
        public static Object requireValue(ValueAccessor accessor, Object v) {
            Object value = accessor.valueOf(v);
            if (value == null) {
                throw new IllegalStateException("Field " + accessor.getName() + " is not set");
            }
            return value;
        }
    }
}
