/*
 * Receives event parameters by key as strings, longs or maps.
 */
package app.logging2;

import java.util.Map;

public interface EventParamSink {
    void putString(String key, String value);
    void putLong(String key, long value);
    void putMap(String key, Map values);
}
