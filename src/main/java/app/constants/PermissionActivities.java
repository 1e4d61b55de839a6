/*
 * Holds a one-element set naming a single activity class, built once at class load and returned as
 * the same instance by the static getter.
 */
package app.constants;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class PermissionActivities {

    private static final Set<String> permissionActivities = SetsKt.setOf(
            "com.moengage.pushbase.internal.activity.PermissionActivity"   // MoEngage SDK internal
    );

    public static Set<String> getPermissionActivities() {
        return permissionActivities;
    }
}
