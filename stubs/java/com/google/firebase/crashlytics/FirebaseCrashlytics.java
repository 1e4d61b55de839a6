/*
 * Each call only writes to the log, at debug level, except non-fatal exceptions, which go at
 * warning level.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

/** Stands in for Firebase Crashlytics: keys, logs and non-fatal reports go to the log only. */
public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.d(TAG, "collection " + (enabled ? "on" : "off"));
    }

    public void setUserId(String id) {
        Log.d(TAG, "user " + id);
    }

    public void setCustomKey(String key, String value) {
        Log.d(TAG, key + " = " + value);
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal", throwable);
    }
}
