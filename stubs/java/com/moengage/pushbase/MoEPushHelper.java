package com.moengage.pushbase;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Stands in for the MoEngage SDK's push display: MoEngage campaign pushes are logged, not shown. */
public class MoEPushHelper {
    private static final MoEPushHelper INSTANCE = new MoEPushHelper();

    public static MoEPushHelper getInstance() {
        return INSTANCE;
    }

    public void handlePushPayload(Context context, Map<String, String> payload) {
        Log.d("MoEngage", "campaign push " + payload);
    }

    public void setUpNotificationChannels(Context context) {
        Log.d("MoEngage", "notification channels set up");
    }
}
