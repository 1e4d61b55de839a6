/*
 * Maps a JSON attribute string to an object that exposes its "sent_epoch_time" value as text,
 * which MoEngageNotification then parses into a number.
 */
package com.draledor.londoncab.model.beans.moengage;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class MoEngageNotificationAttrs {

    @SerializedName("sent_epoch_time")
    private String notificationSentTime;

    /**
     * Returns null for null input or when Gson throws; JSON without the key still gives an object,
     * whose sent time is null.
     */
    public static MoEngageNotificationAttrs getInstance(String json) {
        if (json != null){
            try {
                return new Gson().fromJson(json, MoEngageNotificationAttrs.class);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public String getNotificationSentTime() {
        return notificationSentTime;
    }

    public void setNotificationSentTime(String notificationSentTime) {
        this.notificationSentTime = notificationSentTime;
    }
}
