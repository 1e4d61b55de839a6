/*
 * Models one push notification that is built from an FCM or MoEngage Bundle, passed between
 * components as a Parcelable and written out as a map through toMap. newInstance first reads the
 * app's own keys. For MoEngage bundles it lets gcm_ keys and attributes override the title,
 * message, image, sent time and expiry. It then falls back to the gcm.notification keys, fills in
 * defaults and returns the result only for ticketless payloads. Expiry is kept in days; getExpiry
 * defaults it to 7, and getExpiryDays converts it to milliseconds. Instances sort newest first by
 * timeStamp.
 */
package com.draledor.londoncab.model.beans;

import push.PushSourceHelper;

import app.integration.CommonUtils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.firebase.database.Exclude;
import com.draledor.londoncab.model.beans.moengage.MoEngageNotificationAttrs;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Notification implements Cloneable, Comparable<Notification>, Parcelable {

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    /**
     * Set by newInstance to the creation time in milliseconds, as text.
     */
    private String id;
    private int type;
    private String iconImage;
    private String title;
    private String message;
    private String ticketID;
    private String ticketStatusName;
    private String ticketStatusID;
    /**
     * Milliseconds; newInstance multiplies a MoEngage sent time by 1000 before storing it.
     */
    private long timeStamp;
    private boolean seen;
    private String ImageURL;
    /**
     * Boxed, so both can be null; writeToParcel writes 0 for a null NotificationId and 7 for a
     * null Expiry, and getExpiry also substitutes 7.
     */
    private Integer NotificationId, Expiry;
    private String notificationChildKey;

    public Notification() {
    }

    /**
     * <p>
     * Logs the MoEngage fields of a push payload.
     *
     * @param map the push payload
     */
    private static void parseMoEngageData(Bundle map) {
        // Only logs these values; nothing read here is kept.
        Log.d("remoteMessageData", "gcm_activityName : " + map.get("gcm_activityName"));
        Log.d("remoteMessageData", "inbox_expiry : " + map.get("inbox_expiry"));
    }


    /**
     * Returns null for a null bundle and for any bundle whose TicketId is non-blank, so callers
     * must null-check. A Long.parseLong failure on the MoEngage time keys propagates as
     * NumberFormatException.
     */
    public static Notification newInstance(Bundle map) {

        Notification notification = null;
        if (map != null) {

            String message = map.getString("body");
            String title = map.getString("title");
            String imageUrl = map.getString("ImageURL");
            // Holds seconds until it is converted at the end; stays 0 unless the MoEngage
            // attributes carry a sent time.
            long timeStamp = 0;
            String msgType = map.getString("MsgType");
            String ticketID = map.getString("TicketId");
            String ticketStatusID = map.getString("TicketStatusId");
            String ticketStatusName = map.getString("TicketStatusName");
            // Expiry in days, as text. It is overwritten below for MoEngage bundles with
            // inbox_expiry, and becomes "7" when still null.
            String expiryDays = map.getString("Expiry");


            if (PushSourceHelper.getInstance().isMoEngageBundle(map)) {
                parseMoEngageData(map);
                // extract broadcast data from gcm payload keys
                if (map.containsKey("gcm_title")) {
                    // Each containsKey guard means a present key replaces the app's value even
                    // with null; the gcm.notification fallbacks below can then fill it.
                    title = map.getString("gcm_title", null);
                }
                if (map.containsKey("gcm_alert")) {
                    message = map.getString("gcm_alert", null);
                }
                if (map.containsKey("gcm_image_url")) {
                    imageUrl = map.getString("gcm_image_url", null);
                }

                if (map.containsKey("moe_cid_attr")) {
                    MoEngageNotificationAttrs attrs = MoEngageNotificationAttrs.getInstance(map.getString("moe_cid_attr"));
                    if (attrs != null) {

                        String sentTimeToServer = attrs.getNotificationSentTime();
                        if (sentTimeToServer != null && !sentTimeToServer.isEmpty()) {
                            // Example: a sent time of "1000" gives timeStamp 1000, stored later as
                            // 1000000 ms.
                            timeStamp = Long.parseLong(sentTimeToServer);
                        }
                    }
                }
                // Must come after the moe_cid_attr block because the day count uses its timeStamp,
                // which is still 0 when that attribute is absent.
                if (map.containsKey("inbox_expiry")) {
                    String sentTimeInMilli = map.getString("inbox_expiry", null);
                    if (sentTimeInMilli != null && !sentTimeInMilli.isEmpty()) {
                        long milliSeconds = Long.parseLong(sentTimeInMilli);
                        // inbox_expiry is divided by 1000 so it is in seconds like timeStamp
                        // before both go to CommonUtils.daysBetween. The result becomes the
                        // expiryDays text.
                        expiryDays = "" + CommonUtils.daysBetween(milliSeconds / 1000, timeStamp);
                    }
                    Log.d("expiryDays", "expiryDays : " + expiryDays);
                }
            }


            // Uses the standard notification-payload keys only when neither the app key nor the
            // MoEngage key gave a value.
            if (message == null) {
                message = map.getString("gcm.notification.body");
            }

            if (title == null) {
                title = map.getString("gcm.notification.title");
            }

            if (imageUrl == null) {
                imageUrl = map.getString("gcm.notification.image");
            }

            // Ticket fields become empty strings, so the blank check below and later readers never
            // see null.
            if (ticketID == null) {
                ticketID = "";
            }

            if (ticketStatusID == null) {
                ticketStatusID = "";
            }


            if (ticketStatusName == null) {
                ticketStatusName = "";
            }

            // A missing or empty type becomes "3", the same default the messaging service uses.
            if (msgType == null || msgType.isEmpty()) {
                msgType = "3";
            }

            // Last-resort fixed title when no key supplied one.
            if (title == null) {
                title = "London Cab Egypt";
            }
            if (expiryDays == null) {
                expiryDays = "7";
            }

            notification = new Notification();
            notification.setId("" + CommonUtils.currentMillis());
            notification.setMessage(message);
            notification.setTicketID(ticketID);
            notification.setTicketStatusID(ticketStatusID);
            notification.setTicketStatusName(ticketStatusName);
            notification.setTitle(title);
            notification.setImageURL(imageUrl);
            notification.setType(CommonUtils.parseIntOrZero(msgType));
            notification.setNotificationId(0);
            notification.setSeen(false);
            // A MoEngage sent time in seconds becomes milliseconds; without one, the creation time
            // is used.
            if (timeStamp > 0L) {
                notification.setTimeStamp(timeStamp * 1000L);
            } else {
                notification.setTimeStamp(CommonUtils.currentMillis());
            }
            notification.setExpiry(CommonUtils.parseIntOrDefault(expiryDays, 7));

            // ticketID cannot be null here. The trim makes a whitespace-only TicketId count as
            // empty; any other TicketId falls through to return null.
            if (ticketID.trim().isEmpty()) {
                return notification;
            }
        }
        return null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to either method must
     * be mirrored in the other.
     */
    protected Notification(Parcel in) {
        id = in.readString();
        type = in.readInt();
        iconImage = in.readString();
        title = in.readString();
        message = in.readString();
        ticketID = in.readString();
        timeStamp = in.readLong();
        seen = in.readByte() != 0;
        ImageURL = in.readString();
        NotificationId = in.readInt();
        notificationChildKey = in.readString();
        Expiry = in.readInt();
    }

    /**
     * Object.clone copies field by field; every field is a primitive, String or Integer, so the
     * copy shares no mutable state.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public Integer getExpiry() {
        // A null expiry is replaced with 7 and stored, so this getter also writes the field.
        if (Expiry == null)
            Expiry = 7;
        return Expiry;
    }

    public long getExpiryDays() {
        // Multiplies days by milliseconds per day in long arithmetic: 7 gives 604800000, and 30
        // gives 2592000000, which would overflow an int.
        return (getExpiry() * 1L) * 86400000L;
    }

    public String getIconImage() {
        return iconImage;
    }

    public String getId() {
        return id;
    }

    public String getImageURL() {
        return ImageURL;
    }

    public String getMessage() {
        return message;
    }

    public String getNotificationChildKey() {
        return notificationChildKey;
    }

    public Integer getNotificationId() {
        return NotificationId;
    }

    public String getTicketID() {
        return ticketID;
    }

    public String getTicketStatusID() {
        return ticketStatusID;
    }

    public String getTicketStatusName() {
        return ticketStatusName;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setExpiry(Integer expiry) {
        Expiry = expiry;
    }

    public void setIconImage(String iconImage) {
        this.iconImage = iconImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageURL(String imageURL) {
        this.ImageURL = imageURL;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotificationChildKey(String notificationChildKey) {
        this.notificationChildKey = notificationChildKey;
    }

    public void setNotificationId(Integer notificationId) {
        this.NotificationId = notificationId;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setTicketID(String ticketID) {
        this.ticketID = ticketID;
    }

    public void setTicketStatusID(String ticketStatusID) {
        this.ticketStatusID = ticketStatusID;
    }

    public void setTicketStatusName(String ticketStatusName) {
        this.ticketStatusName = ticketStatusName;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Exclude
    public Map<String, Object> toMap() {
        // Uses the raw Expiry field, so a null expiry stays null here instead of 7;
        // notificationChildKey is not included.
        HashMap<String, Object> result = new HashMap<>();
        result.put("id", id);
        result.put("type", type);
        result.put("iconImage", iconImage);
        result.put("title", title);
        result.put("message", message);
        result.put("seen", seen);
        result.put("ticketID", ticketID);
        result.put("timeStamp", timeStamp);
        result.put("ImageURL", ImageURL);
        result.put("NotificationId", NotificationId);
        result.put("ticketStatusName", ticketStatusName);
        result.put("ticketStatusID", ticketStatusID);
        result.put("Expiry", Expiry);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
        dest.writeString(iconImage);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(ticketID);
        dest.writeLong(timeStamp);
        dest.writeByte((byte) (seen ? 1 : 0));
        dest.writeString(ImageURL);
        // writeInt needs a primitive, so null boxed values are written as 0 for the id and 7 for
        // expiry rather than unboxed.
        dest.writeInt(NotificationId == null ? 0 : NotificationId);
        dest.writeString(notificationChildKey);
        dest.writeInt(Expiry == null ? 7 : Expiry);
    }

    @Override
    public int compareTo(Notification o) {
        // Compares the other date to this one, which reverses natural order so sorting puts the
        // newest first: a timeStamp of 2000 sorts before 1000.
        Date date = new Date(timeStamp);
        Date otherDate = new Date(o.timeStamp);
        return otherDate.compareTo(date);
    }

    @Exclude
    public Map<String, Object> toMap(String id) {
        HashMap<String, Object> result = new HashMap<>();
        // Same keys as toMap(), but the id entry takes the argument instead of the field.
        result.put("id", id);
        result.put("type", type);
        result.put("iconImage", iconImage);
        result.put("title", title);
        result.put("message", message);
        result.put("seen", seen);
        result.put("ticketID", ticketID);
        result.put("timeStamp", timeStamp);
        result.put("ImageURL", ImageURL);
        result.put("NotificationId", NotificationId);
        result.put("ticketStatusName", ticketStatusName);
        result.put("ticketStatusID", ticketStatusID);
        result.put("Expiry", Expiry);
        return result;
    }
}
