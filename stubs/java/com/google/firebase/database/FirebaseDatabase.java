/*
 * With londoncab.api.url unset, the tree here lives only in this process and is gone when it ends,
 * unlike Firebase, which keeps it on its servers and syncs it to every client. With the property
 * set, each call is one blocking HTTP request, with no local cache.
 */
package com.google.firebase.database;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Stands in for Firebase Realtime Database. The JSON tree lives in the stand-in API server, read and
 * written through its REST paths (&lt;londoncab.api.url&gt;/firebase/&lt;path&gt;.json with GET, PUT,
 * DELETE) so that data made there shows in the app; with that system property unset the
 * tree is kept in memory for the process.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final JsonObject memory = new JsonObject();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.split(path));
    }

    /** One REST call on the node at keys; returns the node read (GET) or JsonNull. */
    JsonElement call(String method, List<String> keys, JsonElement body) throws IOException {
        String base = System.getProperty("londoncab.api.url");
        if (base == null || base.isEmpty()) {
            synchronized (memory) {
                return inMemory(method, keys, body);
            }
        }
        StringBuilder url = new StringBuilder(base.replaceAll("/+$", "")).append("/firebase");
        for (String k : keys) {
            url.append('/').append(URLEncoder.encode(k, "UTF-8").replace("+", "%20"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(url.append(".json").toString()).openConnection();
        try {
            c.setRequestMethod(method);
            if (method.equals("PUT")) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " for " + method + " " + url);
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                String text = buf.toString("UTF-8").trim();
                return text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            }
        } finally {
            c.disconnect();
        }
    }

    private JsonElement inMemory(String method, List<String> keys, JsonElement body) {
        JsonObject parent = memory;
        for (int i = 0; i < keys.size() - 1; i++) {
            JsonElement child = parent.get(keys.get(i));
            if (child == null || !child.isJsonObject()) {
                if (method.equals("GET") || method.equals("DELETE")) {
                    return JsonNull.INSTANCE;
                }
                child = new JsonObject();
                parent.add(keys.get(i), child);
            }
            parent = child.getAsJsonObject();
        }
        String last = keys.isEmpty() ? null : keys.get(keys.size() - 1);
        JsonElement node = last == null ? memory : parent.get(last);
        switch (method) {
            case "GET":
                return node == null ? JsonNull.INSTANCE : node.deepCopy();
            // Removing a node's last child leaves that parent as an empty object, so a later GET
            // returns {} rather than null as Firebase would.
            case "DELETE":
                if (last != null) {
                    parent.remove(last);
                }
                return JsonNull.INSTANCE;
            default: // PUT
                parent.add(last, body.deepCopy());
                return JsonNull.INSTANCE;
        }
    }
}
