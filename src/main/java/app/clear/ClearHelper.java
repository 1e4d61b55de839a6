package app.clear;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.draledor.londoncab.model.Error;

/**
 * The "Clear" analytics provider, which no served library provides: a plain stand-in that starts
 * with the app, is cleared for a signed-in customer and logs the events it is given.
 */
public class ClearHelper {

    private static final String TAG = "ClearHelper";

    public static void clear(Context context) {
        Log.d(TAG, "started");
    }

    public static void clear() {
        Log.d(TAG, "customer session cleared");
    }

    public static void trackEvent(String eventName, Bundle params, Error error) {
        Log.d(TAG, eventName + (params != null ? " " + params : "") + (error != null ? " error " + error.getDescription() : ""));
    }
}
