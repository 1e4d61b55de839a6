package app.tracking.moengage;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for the MoEngage SDK's start-up and ad-id switches (the app names them in this
 * package). There is no engagement service to reach: the calls are logged.
 */
public class MoEngageSdk {
    private static final String TAG = "MoEngage";

    public static void initialize() {
        Log.d(TAG, "initialised (no engagement service in this build)");
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static void enableAdIdTracking(Context context) {
        Log.d(TAG, "ad id tracking on");
    }
}
