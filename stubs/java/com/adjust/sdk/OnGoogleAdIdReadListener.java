package com.adjust.sdk;

/** Stands in for an Adjust SDK callback. */
public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}
