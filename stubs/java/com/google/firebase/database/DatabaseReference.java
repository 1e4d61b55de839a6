/*
 * All reads and writes share one daemon worker thread, so they reach database.call in the order
 * they were issued. Results come back through Tasks, or through listeners posted to the main
 * looper.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for Firebase Realtime Database's node handle: reads and writes run off the main thread
 * against the tree {@link FirebaseDatabase} keeps; listeners are called on the main thread.
 */
public class DatabaseReference {
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "firebase-database");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final FirebaseDatabase database;
    private final List<String> keys;

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(FirebaseDatabase database, List<String> keys) {
        this.database = database;
        this.keys = Collections.unmodifiableList(keys);
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String k : path.split("/")) {
            if (!k.isEmpty()) {
                keys.add(k);
            }
        }
        return keys;
    }

    public DatabaseReference child(String path) {
        List<String> childKeys = new ArrayList<>(keys);
        childKeys.addAll(split(path));
        return new DatabaseReference(database, childKeys);
    }

    public String getKey() {
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    /** Offline sync is not kept: every read goes to the tree. */
    public void keepSynced(boolean keepSynced) {
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        IO.execute(() -> {
            try {
                JsonElement value = database.call("GET", keys, null);
                MAIN.post(() -> listener.onDataChange(new DataSnapshot(this, value)));
            } catch (Exception e) {
                MAIN.post(() -> listener.onCancelled(new DatabaseError(e.getMessage())));
            }
        });
    }

    public Task<Void> setValue(Object value) {
        return value == null ? write("DELETE", null, null) : write("PUT", new Gson().toJsonTree(value), null);
    }

    public void removeValue(CompletionListener listener) {
        write("DELETE", null, listener);
    }

    /** Children given null are removed, the others replaced, as the Realtime Database does. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        JsonObject body = new JsonObject();
        Gson gson = new Gson();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            body.add(e.getKey(), e.getValue() == null ? JsonNull.INSTANCE : gson.toJsonTree(e.getValue()));
        }
        return write("PATCH", body, null);
    }

    private Task<Void> write(String method, JsonElement body, CompletionListener listener) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        IO.execute(() -> {
            DatabaseError error = null;
            try {
                // Each child is written by its own call, so a failure part-way leaves the earlier
                // children changed, whereas the SDK applies an update atomically.
                if (method.equals("PATCH")) {
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                        List<String> childKeys = new ArrayList<>(keys);
                        childKeys.add(e.getKey());
                        database.call(e.getValue().isJsonNull() ? "DELETE" : "PUT", childKeys, e.getValue());
                    }
                } else {
                    database.call(method, keys, body);
                }
                done.setResult(null);
            } catch (Exception e) {
                error = new DatabaseError(e.getMessage());
                done.setException(e);
            }
            if (listener != null) {
                DatabaseError reported = error;
                MAIN.post(() -> listener.onComplete(reported, this));
            }
        });
        return done.getTask();
    }
}
