package com.adjust.sdk;

/** Stands in for an Adjust SDK callback. */
public interface OnSessionTrackingFailedListener {
    void onSessionTrackingFailed(AdjustSessionFailure sessionFailure);
}
