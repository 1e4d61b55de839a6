package com.freshchat.consumer.sdk;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Stands in for the Freshchat support-chat SDK. There is no chat service to reach: the config,
 * user and push token are kept for the process, and the FAQ and conversation screens are not
 * shown (the request is logged).
 */
public class Freshchat {
    private static final String TAG = "Freshchat";
    private static Freshchat instance;
    private FreshchatConfig config;
    private FreshchatUser user = new FreshchatUser();
    private LinkHandler linkHandler;
    private FreshchatNotificationConfig notificationConfig;
    private String pushToken;

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public void identifyUser(String externalId, String restoreId) {
        user.externalId = externalId;
    }

    public FreshchatUser getUser() {
        return user;
    }

    public Freshchat setUser(FreshchatUser user) {
        this.user = user;
        return this;
    }

    public static synchronized void resetUser(Context context) {
        if (instance != null) {
            instance.user = new FreshchatUser();
        }
    }

    public Freshchat setCustomLinkHandler(LinkHandler linkHandler) {
        this.linkHandler = linkHandler;
        return this;
    }

    public Freshchat setNotificationConfig(FreshchatNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
        return this;
    }

    public void setPushRegistrationToken(String token) {
        pushToken = token;
    }

    public static void showFAQs(Context context, FaqOptions options) {
        Log.i(TAG, "FAQs requested (no chat service in this build)");
    }

    public static void showConversations(Context context) {
        Log.i(TAG, "conversations requested (no chat service in this build)");
    }

    /** Freshchat marks its pushes with source=freshchat_user in the data payload. */
    public static boolean isFreshchatNotification(RemoteMessage message) {
        return "freshchat_user".equals(message.getData().get("source"));
    }

    public static void handleFcmMessage(Context context, RemoteMessage message) {
        Log.i(TAG, "chat push received: " + message.getData());
    }
}
