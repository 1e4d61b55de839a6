package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stands in for the Adjust attribution SDK. There is no attribution service to reach: events are
 * logged once the SDK is started, and no tracking result comes back. The Google advertising id is
 * read from Google Play services, which this build does not have, so it is reported as null.
 */
public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;
    private static String pushToken;
    private static boolean resumed;

    public static void initSdk(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.d(TAG, "started in " + adjustConfig.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        if (config == null) {
            Log.w(TAG, "event " + event.eventToken + " dropped: SDK not started");
            return;
        }
        Log.d(TAG, "event " + event.eventToken + " " + event.partnerParameters
                + (event.currency == null ? "" : " revenue " + event.revenue + " " + event.currency));
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onGoogleAdIdRead(null));
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
