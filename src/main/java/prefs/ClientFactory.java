package prefs;

import com.orhanobut.hawk.Hawk;

/**
 * The app's key-value store, kept by Hawk. Hawk.init(context).build() must have run (at app
 * start) before any call.
 */
public final class ClientFactory {

    private ClientFactory() {
    }

    public static <T> boolean put(String key, T value) {
        return Hawk.put(key, value);
    }

    public static <T> T get(String key) {
        return Hawk.get(key);
    }

    public static <T> T get(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static boolean remove(String key) {
        return Hawk.delete(key);
    }

    public static boolean clearAll() {
        return Hawk.deleteAll();
    }
}
