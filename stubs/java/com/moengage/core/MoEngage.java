package com.moengage.core;

import android.app.Application;
import android.util.Log;

import analytics.model.ToggleState;
import app.constants.NotificationConfig;
import app.constants.NotificationIconConfig;
import app.constants.PushConfig;
import app.tracking.moengage.DataCenter;

/**
 * Stands in for the MoEngage SDK's set-up: the app id, data centre and settings the app builds,
 * kept as the default instance. There is no engagement service to reach.
 */
public class MoEngage {
    private static MoEngage defaultInstance;
    private static ToggleState sdkState;
    final String appId;
    final DataCenter dataCenter;
    final NotificationIconConfig notificationIcons;
    final PushConfig pushConfig;
    final NotificationConfig logConfig;

    private MoEngage(Builder b) {
        appId = b.appId;
        dataCenter = b.dataCenter;
        notificationIcons = b.notificationIcons;
        pushConfig = b.pushConfig;
        logConfig = b.logConfig;
    }

    public static synchronized void initialiseDefaultInstance(MoEngage moEngage, ToggleState state) {
        defaultInstance = moEngage;
        sdkState = state;
        Log.d("MoEngage", "app " + moEngage.appId + " on " + moEngage.dataCenter + ", " + state);
    }

    public static class Builder {
        private final String appId;
        private final DataCenter dataCenter;
        private NotificationIconConfig notificationIcons;
        private PushConfig pushConfig;
        private NotificationConfig logConfig;

        /**
         * The application argument is dropped here, unlike the real builder, which needs it to
         * start the SDK.
         */
        public Builder(Application application, String appId, DataCenter dataCenter) {
            this.appId = appId;
            this.dataCenter = dataCenter;
        }

        public Builder configureNotificationMetaData(NotificationIconConfig config) {
            notificationIcons = config;
            return this;
        }

        public Builder configureFcm(PushConfig config) {
            pushConfig = config;
            return this;
        }

        public Builder configureLogs(NotificationConfig config) {
            logConfig = config;
            return this;
        }

        public MoEngage build() {
            return new MoEngage(this);
        }
    }
}
