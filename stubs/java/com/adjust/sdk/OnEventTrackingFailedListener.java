package com.adjust.sdk;

/** Stands in for an Adjust SDK callback. */
public interface OnEventTrackingFailedListener {
    void onEventTrackingFailed(AdjustEventFailure eventFailure);
}
