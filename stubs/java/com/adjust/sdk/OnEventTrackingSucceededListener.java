package com.adjust.sdk;

/** Stands in for an Adjust SDK callback. */
public interface OnEventTrackingSucceededListener {
    void onEventTrackingSucceeded(AdjustEventSuccess eventSuccess);
}
