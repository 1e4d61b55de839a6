/*
 * Holds settings and listeners without acting on them: Adjust here never calls the listeners or
 * applies the log level, while the real SDK reports each tracking result to its listener.
 */
package com.adjust.sdk;

import android.content.Context;

/** Stands in for the Adjust SDK's start-up settings and result listeners. */
public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    LogLevel logLevel = LogLevel.INFO;
    OnEventTrackingSucceededListener onEventTrackingSucceeded;
    OnEventTrackingFailedListener onEventTrackingFailed;
    OnSessionTrackingSucceededListener onSessionTrackingSucceeded;
    OnSessionTrackingFailedListener onSessionTrackingFailed;
    OnDeferredDeeplinkResponseListener onDeferredDeeplinkResponse;

    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        onEventTrackingSucceeded = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        onEventTrackingFailed = listener;
    }

    public void setOnSessionTrackingSucceededListener(OnSessionTrackingSucceededListener listener) {
        onSessionTrackingSucceeded = listener;
    }

    public void setOnSessionTrackingFailedListener(OnSessionTrackingFailedListener listener) {
        onSessionTrackingFailed = listener;
    }

    public void setOnDeferredDeeplinkResponseListener(OnDeferredDeeplinkResponseListener listener) {
        onDeferredDeeplinkResponse = listener;
    }
}
