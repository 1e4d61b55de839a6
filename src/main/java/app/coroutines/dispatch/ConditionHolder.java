/*
 * Exposes a single shared Symbol marker; every call returns the same object.
 */
package app.coroutines.dispatch;

public abstract class ConditionHolder {
    private static final Object CONDITION_FALSE = new Symbol("CONDITION_FALSE");

    public static final Object conditionFalse() {
        return CONDITION_FALSE;
    }
}
