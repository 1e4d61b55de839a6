/*
 * Exposes three static string sets through matching getters; each is an empty set assigned once at
 * class load, and no code here adds to them.
 */
package app.constants;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class ActivityGroups {

    private static final Set<String> firstSet = SetsKt.emptySet();

    private static final Set<String> secondSet = SetsKt.emptySet();

    private static final Set<String> thirdSet = SetsKt.emptySet();

    public static Set<String> getFirstSet() {
        return firstSet;
    }

    public static Set<String> getSecondSet() {
        return secondSet;
    }

    public static Set<String> getThirdSet() {
        return thirdSet;
    }
}
