package com.adjust.sdk;

/** Stands in for an Adjust SDK callback. */
public interface OnSessionTrackingSucceededListener {
    void onSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccess);
}
