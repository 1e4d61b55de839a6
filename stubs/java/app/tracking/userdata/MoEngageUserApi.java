package app.tracking.userdata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import analytics.model.InstallEventType;
import app.tracking.moengage.EventProperties;

/**
 * Stands in for the MoEngage SDK's user attributes and event tracking (the app names it in this
 * package). The user's attributes are kept for the process and events are logged; nothing is sent.
 */
public class MoEngageUserApi {
    public static final MoEngageUserApi INSTANCE = new MoEngageUserApi();
    private static final String TAG = "MoEngage";
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public synchronized void setUserId(Context context, String id) {
        attributes.put("USER_ATTRIBUTE_UNIQUE_ID", id);
    }

    public synchronized void setEmail(Context context, String email) {
        attributes.put("USER_ATTRIBUTE_USER_EMAIL", email);
    }

    public synchronized void setName(Context context, String name) {
        attributes.put("USER_ATTRIBUTE_USER_NAME", name);
    }

    public synchronized void setPhoneNumber(Context context, String phone) {
        attributes.put("USER_ATTRIBUTE_USER_MOBILE", phone);
    }

    public synchronized void setAttribute(Context context, String name, Object value) {
        attributes.put(name, value);
    }

    public void trackEvent(Context context, String name, EventProperties properties) {
        Log.d(TAG, "event " + name + " " + properties);
    }

    public void trackInstallEvent(Context context, InstallEventType type) {
        Log.d(TAG, "install event " + type);
    }

    /** Forgets the user, as a logout does. */
    public synchronized void clear() {
        attributes.clear();
    }
}
