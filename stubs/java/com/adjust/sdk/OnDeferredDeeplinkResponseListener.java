package com.adjust.sdk;

/** Stands in for an Adjust SDK callback. */
public interface OnDeferredDeeplinkResponseListener {
    boolean launchReceivedDeeplink(android.net.Uri deeplink);
}
