package app.constants;

import java.util.Set;

import app.util.SetUtils;

public abstract class PermissionActivities {

    /**
     * This name is also in TrackerActivities, so it is in both sets.
     */
    private static final Set<String> permissionActivities = SetUtils.singletonSet(
            "com.moengage.pushbase.internal.activity.PermissionActivity"   // MoEngage SDK internal
    );

    public static Set<String> getPermissionActivities() {
        return permissionActivities;
    }
}
