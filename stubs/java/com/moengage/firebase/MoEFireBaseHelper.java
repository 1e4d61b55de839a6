package com.moengage.firebase;

import android.content.Context;
import android.util.Log;

/** Stands in for the MoEngage SDK's hand-over of the app's push token (kept, not sent). */
public class MoEFireBaseHelper {
    private static final MoEFireBaseHelper INSTANCE = new MoEFireBaseHelper();
    private String pushToken;

    public static MoEFireBaseHelper getInstance() {
        return INSTANCE;
    }

    public void passPushToken(Context context, String token) {
        pushToken = token;
        Log.d("MoEngage", "push token received");
    }
}
