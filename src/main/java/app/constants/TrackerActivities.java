/*
 * Keeps a fixed set of five activity class names, built once from an array at class load and
 * returned as the same instance by each getter call.
 */
package app.constants;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Class names of MoEngage SDK activities.
 */
public abstract class TrackerActivities {

    /**
     * The permission activity listed here is also the only entry in PermissionActivities.
     */
    private static final Set<String> trackerActivities = SetsKt.setOf(new String[]{
            "com.moengage.pushbase.activities.PushTracker",
            "com.moengage.pushbase.activities.SnoozeTracker",
            "com.moengage.pushbase.internal.activity.PermissionActivity",
            "com.moengage.inapp.internal.activity.MoEInAppActivity",
            "com.moengage.sdk.debugger.MoEDebuggerActivity"
    });

    public static Set<String> getTrackerActivities() {
        return trackerActivities;
    }
}
