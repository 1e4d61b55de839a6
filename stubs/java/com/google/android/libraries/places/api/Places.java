package com.google.android.libraries.places.api;

import android.content.Context;

/** Stands in for the Google Places SDK's set-up: remembers that it was initialised with a key. */
public class Places {
    private static String apiKey;

    public static synchronized void initialize(Context context, String key) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("API key must not be empty");
        }
        apiKey = key;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
