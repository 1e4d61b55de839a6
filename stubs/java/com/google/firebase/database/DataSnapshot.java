/*
 * getValue maps through Gson instead of the SDK's own mapper, so Gson's field rules apply. A
 * missing or null node gives null.
 */
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Stands in for Firebase Realtime Database's read result: one node of the JSON tree. */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final JsonElement value;

    DataSnapshot(DatabaseReference ref, JsonElement value) {
        this.ref = ref;
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : ((JsonObject) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> type) {
        return value == null || value.isJsonNull() ? null : new Gson().fromJson(value, type);
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public String getKey() {
        return ref.getKey();
    }
}
