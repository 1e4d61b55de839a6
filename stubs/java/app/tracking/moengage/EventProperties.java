package app.tracking.moengage;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stands in for the MoEngage SDK's event properties (the app names them in this package). */
public class EventProperties {
    private final Map<String, Object> attributes = new LinkedHashMap<>();

    public EventProperties addAttribute(String name, Object value) {
        attributes.put(name, value);
        return this;
    }

    @Override
    public String toString() {
        return attributes.toString();
    }
}
