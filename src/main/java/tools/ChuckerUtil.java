package tools;

import android.content.Context;
import android.util.Log;

/**
 * The in-app network inspector (Chucker) is a debug tool left out of this build: init only notes that.
 */
public class ChuckerUtil {

    public static void init(Context context) {
        Log.d("ChuckerUtil", "network inspector not installed");
    }
}
