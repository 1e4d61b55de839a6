/*
 * Turns the extras Bundle of a push notification into a plain model. getInstance reads title,
 * message and image URL straight from their keys, and parses the sent time out of a JSON attribute
 * string through MoEngageNotificationAttrs. It then uses that sent time to turn the expiry value
 * into a day count kept as a string. Values are gathered in locals and set on the new object at
 * the end, and a null Bundle yields null.
 */
package com.draledor.londoncab.model.beans.moengage;

import app.integration.CommonUtils;

import android.os.Bundle;
import android.util.Log;

public class MoEngageNotification {

    private long notificationSentTime;
    private String expiryDays;
    private String title;
    private String message;
    private String imageURL;

    public static MoEngageNotification getInstance(Bundle extras) {
        if (extras == null) return null;

        MoEngageNotification moEngageNotification = new MoEngageNotification();
        String title = null;
        String message = null;
        String imageURL = null;
        // Stays 0 when the attribute key is missing, its JSON does not parse or its sent time is
        // empty, and that 0 is still passed to daysBetween.
        long notificationSentTime = 0;
        String expiryDays = null;

        if (extras.containsKey("gcm_title")) {
            title = extras.getString("gcm_title", null);
        }
        if (extras.containsKey("gcm_alert")) {
            message = extras.getString("gcm_alert", null);
        }
        if (extras.containsKey("gcm_image_url")) {
            imageURL = extras.getString("gcm_image_url", null);
        }
        // This block must run before the expiry block, which needs the parsed sent time.
        if (extras.containsKey("moe_cid_attr")) {
            String extra = extras.getString("moe_cid_attr");
            MoEngageNotificationAttrs notificationAttrs = MoEngageNotificationAttrs.getInstance(extra);
            if (notificationAttrs != null) {
                String sentTime = notificationAttrs.getNotificationSentTime();
                if (sentTime != null && !sentTime.isEmpty()) {
                    // A non-numeric value makes Long.parseLong throw NumberFormatException, which
                    // getInstance does not catch.
                    notificationSentTime = Long.parseLong(sentTime);
                }
            }
        }
        if (extras.containsKey("inbox_expiry")) {
            String expDate = extras.getString("inbox_expiry", null);
            if (expDate != null && !expDate.isEmpty()) {
                long expiryInMillis = Long.parseLong(expDate);
                // The expiry is divided by 1000 before daysBetween, so 86400000 becomes 86400; the
                // day count is converted to a string, and expiryDays stays null when the expiry
                // text is missing or empty.
                expiryDays = "" + CommonUtils.daysBetween(expiryInMillis / 1000, notificationSentTime);
            }
            Log.d("expiryDays", "expiryDays : " + expiryDays);
        }
        moEngageNotification.setTitle(title);
        moEngageNotification.setMessage(message);
        moEngageNotification.setImageURL(imageURL);
        moEngageNotification.setExpiryDays(expiryDays);
        moEngageNotification.setNotificationSentTime(notificationSentTime);
        return moEngageNotification;
    }

    public String getExpiryDays() {
        return expiryDays;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getMessage() {
        return message;
    }

    public long getNotificationSentTime() {
        return notificationSentTime;
    }

    public String getTitle() {
        return title;
    }

    public void setExpiryDays(String expiryDays) {
        this.expiryDays = expiryDays;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotificationSentTime(long notificationSentTime) {
        this.notificationSentTime = notificationSentTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
