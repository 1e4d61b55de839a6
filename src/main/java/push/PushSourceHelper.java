package push;

import android.os.Bundle;

import java.util.Map;

/**
 * Tells MoEngage pushes apart from the app's own: MoEngage marks its payloads with push_from=moengage.
 */
public class PushSourceHelper {

    private static final String SOURCE_KEY = "push_from";
    private static final String MOENGAGE = "moengage";
    private static final PushSourceHelper instance = new PushSourceHelper();

    public static PushSourceHelper getInstance() {
        return instance;
    }

    public boolean isMoEngageBundle(Bundle bundle) {
        return bundle != null && MOENGAGE.equals(bundle.getString(SOURCE_KEY));
    }

    public boolean isMoEngagePayload(Map<String, String> payload) {
        return payload != null && MOENGAGE.equals(payload.get(SOURCE_KEY));
    }
}
