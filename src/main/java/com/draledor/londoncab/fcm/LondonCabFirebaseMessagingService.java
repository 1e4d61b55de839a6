/*
 * Turns incoming FCM messages into a single app notification, and hands Freshchat and MoEngage
 * payloads to those SDKs. onMessageReceived picks the route. For the app's own messages it reads
 * the data map into a type and ticket fields and calls dispatchNotification. That method raises
 * the shared unread count, announces the arrival by local broadcast and EventBus, picks a target
 * activity and icon, and calls showNotification. showNotification assigns the NotificationManager
 * field before createNotificationChannel reads it. handleIntent also records ticketless MoEngage
 * pushes through AnalyticsInit, and onNewToken stores the token in SharedData before asking App to
 * refresh it.
 */
package com.draledor.londoncab.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.draledor.londoncab.App;
import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.model.beans.Notification;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.notifications.NotificationsActivity;
import com.draledor.londoncab.ui.splash.SplashScreenActivity;

import analytics.AnalyticsInit;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.greenrobot.eventbus.EventBus;
import events.TicketStatusEvent;
import push.PushSourceHelper;
import app.resources2.DrawableIds;
import app.resources2.StringResources;

import java.util.Map;

/**
 * <p>
 * Receives FCM messages in {@link #onMessageReceived(RemoteMessage)} and shows them
 * as notifications. Freshchat and MoEngage messages are handed over to their SDKs.
 * </p>
 */

public class LondonCabFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Assigned on every showNotification call; createNotificationChannel needs it already assigned
     * and skips registration while it is null.
     */
    private NotificationManager notificationManager;

    private void showNotification(Intent intent, int notiIcon, String notiMsg, String notiTitle) {
        // A fixed id with no tag means each new notification replaces the one shown before instead
        // of stacking.
        int NOTIFICATION_ID = 0;
        int SDK_INT = Build.VERSION.SDK_INT;
        // Every call uses request code 0. When an earlier PendingIntent matches this one (same
        // target activity), FLAG_UPDATE_CURRENT replaces its extras, so a tap opens the latest
        // TicketId.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id must equal the one createNotificationChannel registers, or API 26+
        // devices drop the notification. The vibrate pattern waits 0 ms, vibrates 100, pauses 200
        // and vibrates 300; on API 26+ the channel's settings apply instead.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "admin_channel")
                .setSmallIcon(notiIcon)
                .setContentTitle(notiTitle)
                .setContentText(notiMsg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setVibrate(new long[]{0, 100, 200, 300});
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Runs on every notification; registering an existing channel id again does not reset
        // settings the user changed.
        if (SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Called only from onMessageReceived, which passes "2" when a TicketId is present and "3"
     * otherwise. "2" opens BookingDetailsActivity with the noti_car icon; "3" falls to the default
     * destination MapActivity with the noti_dot icon.
     */
    private void dispatchNotification(String msgType, String title, String message,
                                      String ticketId, String tickStatusID, String ticketStatusName) {
        String body = message;
        String msg_type = msgType;

        if (msg_type != null) {
            // The count is raised before the broadcast and the event, so listeners that read
            // SharedData.getNotificationsCount see the new value, for example 5 instead of 4.
            SharedData.setNotificationsCount(SharedData.getNotificationsCount() + 1);
            Intent local = new Intent("NotificationArrived");
            LocalBroadcastManager.getInstance(this).sendBroadcast(local);
            // Posted for every message, with empty or null ticket fields when the payload had
            // none.
            EventBus.getDefault().post(new TicketStatusEvent(ticketId, tickStatusID, ticketStatusName));
        }

        int notiIcon = 0;
        Intent intent = null;
        if (msg_type != null) {
            switch (msg_type) {
                case "1":
                    intent = new Intent(this, NotificationsActivity.class);
                    break;
                case "2":
                    intent = new Intent(this, BookingDetailsActivity.class);
                    intent.putExtra("TicketId", ticketId);
                    break;
                case "5":
                    intent = new Intent(this, SplashScreenActivity.class);
                    intent.putExtra("Page Name", "chat");
                    break;
                default:
                    intent = new Intent(this, MapActivity.class);
                    break;
            }
        }

        if (msg_type != null) {
            switch (msg_type) {
                case "1":
                    notiIcon = DrawableIds.noti_check;
                    break;
                case "2":
                    notiIcon = DrawableIds.noti_car;
                    break;
                case "3":
                    notiIcon = DrawableIds.noti_dot;
                    break;
                default:
                    notiIcon = DrawableIds.noti_car;
                    break;
            }
        }

        // If the target activity is already in the task, the activities above it are finished
        // instead of another copy being stacked on top.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        showNotification(intent, notiIcon, body, title);
    }

    /**
     * Creates the admin notification channel; called only on API 26+.
     */
    private void createNotificationChannel() {
        // Name and description come from string resources, so they follow the device language.
        CharSequence channelName = getString(StringResources.notifications_admin_channel_name);
        String channelDescription = getString(StringResources.notifications_admin_channel_description);
        // High importance lets these notifications make sound and appear as heads-up alerts.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel("admin_channel", channelName, importance);
        channel.setDescription(channelDescription);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        channel.enableVibration(true);
        // Guards against the field still being unset, since only showNotification assigns it.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * <p>
     * Keeps MoEngage push notifications that have a positive expiry.
     *
     * @param intent the intent that contains any message data
     */
    @Override
    public void handleIntent(Intent intent) {
        // The default FirebaseMessagingService handling runs first; the MoEngage recording below
        // adds to it and does not replace it.
        super.handleIntent(intent);
        try {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (PushSourceHelper.getInstance().isMoEngageBundle(bundle)) {
                    Notification notification = Notification.newInstance(bundle);
                    // Notification.newInstance returns null for a bundle with a non-blank
                    // TicketId, so only ticketless MoEngage pushes whose expiry is above zero are
                    // recorded and tracked.
                    if (notification != null && notification.getExpiry() > 0) {
                        AnalyticsInit.recordNotification(notification);
                        AnalyticsInit.trackNotification(notification);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and dropped so handleIntent never throws, including a
            // NumberFormatException from non-numeric MoEngage time values in
            // Notification.newInstance.
            Log.e("LCFCM_Notification", "HandleIntent Exception : " + e);
        }
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("LCFCM", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.

        if (remoteMessage.getData().size() > 0) {
            Log.d("LCFCM", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("LCFCM", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Freshchat is tested before MoEngage, so a message that both checks accept goes to
        // Freshchat only.
        if (Freshchat.isFreshchatNotification(remoteMessage)) {
            Freshchat.handleFcmMessage(this, remoteMessage);

        } else if (PushSourceHelper.getInstance().isMoEngagePayload(remoteMessage.getData())) {
            // pass the message to SDK
            com.moengage.pushbase.MoEPushHelper.getInstance().handlePushPayload(this.getApplicationContext(), remoteMessage.getData());

        } else {
            // title and message come from the title and body keys. msgType defaults to "3" and
            // becomes "2" only for a non-empty TicketId. Missing keys give null fields, and an
            // empty payload keeps them "".
            try {
                // Example: {title: Ride, body: Driver arrived, TicketId: 42} yields msgType "2";
                // the same map without TicketId yields "3".
                Map<String, String> payload = remoteMessage.getData();
                String title = "";
                String message = "";
                String msgType = "3";
                String ticketId = "";
                String tickStatusID = "";
                String ticketStatusName = "";
                if (!payload.isEmpty()) {
                    title = payload.get("title");
                    message = payload.get("body");
                    ticketId = payload.get("TicketId");
                    tickStatusID = payload.get("TicketStatusId");
                    ticketStatusName = payload.get("TicketStatusName");
                    if (ticketId != null && !ticketId.isEmpty()) {
                        msgType = "2";
                    }
                }
                dispatchNotification(msgType, title, message, ticketId, tickStatusID, ticketStatusName);
            } catch (Exception e) {
                // A failure while reading the payload or showing the notification is logged, and
                // that message shows nothing.
                Log.d("LCFCM", "processNotification data Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        // The token is kept in SharedData, where App.refreshDeviceToken reads it to send the app info.
        super.onNewToken(token);
        SharedData.setDeviceToken(token);
        try {
            // If the refresh throws NameNotFoundException the stack trace is printed, but the
            // token stays stored.
            App.getInstance().refreshDeviceToken();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
