/*
 * Singleton Predicate whose test returns true for every argument, null included.
 */
package forms.field;

public final class AlwaysTrue implements Predicate {
    public static final AlwaysTrue INSTANCE = new AlwaysTrue();

    private AlwaysTrue() {}

    @Override
    public boolean test(Object value) {
        return true;
    }
}
