package com.freshchat.consumer.sdk;

/** Stands in for the Freshchat SDK's push notification settings. */
public class FreshchatNotificationConfig {
    private String launchActivityOnFinish;

    public FreshchatNotificationConfig launchActivityOnFinish(String activityClassName) {
        launchActivityOnFinish = activityClassName;
        return this;
    }
}
