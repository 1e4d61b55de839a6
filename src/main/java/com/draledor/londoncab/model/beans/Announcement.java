/*
 * Parcelable announcement item that Gson maps from JSON through its @SerializedName keys. It holds
 * an id, an image resource id, an alpha defaulting to 1.0 and an expiration time. The expiration
 * is kept as a String, parsed into a Joda DateTime only when read, and formatted with
 * DateFormatDefaults when set. Two announcements are equal when their ids match ignoring case.
 */
package com.draledor.londoncab.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import dateformat.DateFormatDefaults;

public class Announcement implements Parcelable {

    public static final Creator<Announcement> CREATOR = new Creator<Announcement>() {
        @Override
        public Announcement createFromParcel(Parcel in) {
            return new Announcement(in);
        }

        @Override
        public Announcement[] newArray(int size) {
            return new Announcement[size];
        }
    };

    // Serializable fields
    @SerializedName("alpha")
    @Expose
    private double alpha = 1.0;
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("image")
    @Expose
    private int imageResourceId;
    /**
     * Stored as text so Gson and the Parcel carry a plain String; getExpirationDateTime parses it
     * again on every call.
     */
    @SerializedName("ExpirationTime")
    @Expose
    private String expirationDateTime;

    public Announcement() {
    }

    public Announcement(String id) {
        this.id = id;
    }

    /**
     * Reads in the order writeToParcel writes: id, imageResourceId, alpha, then
     * expirationDateTime. Changing one order without the other shifts every later field.
     */
    protected Announcement(Parcel in) {
        id = in.readString();
        imageResourceId = in.readInt();
        alpha = in.readDouble();
        expirationDateTime = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof Announcement))
            return false;
        Announcement other = (Announcement) obj;
        // Case is ignored, so ids "a1" and "A1" are equal.
        return this.id.equalsIgnoreCase(other.id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getAlpha() {
        return alpha;
    }

    /**
     * Returns null when no expiration is stored; Joda's DateTime.parse throws
     * IllegalArgumentException for text it cannot read in ISO form.
     */
    public DateTime getExpirationDateTime() {
        return expirationDateTime != null ? DateTime.parse(expirationDateTime) : null;
    }

    public String getId() {
        return id;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    @Override
    public int hashCode() {
        // A constant hash keeps equal announcements, including ids that differ only in case, in
        // the same bucket; as a result every instance shares one bucket.
        return 0;
    }

    public void setAlpha(double alpha) {
        this.alpha = alpha;
    }

    public void setExpirationDateTime(DateTime expirationDateTime) {
        // A null DateTime clears the stored text.
        this.expirationDateTime = expirationDateTime != null ? expirationDateTime.toString(DateFormatDefaults.defaultFormatter()) : null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(imageResourceId);
        parcel.writeDouble(alpha);
        parcel.writeString(expirationDateTime);
    }

}
