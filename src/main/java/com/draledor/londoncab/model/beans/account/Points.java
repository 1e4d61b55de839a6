/*
 * Holds a points reply: a points amount, a cash amount, a validity flag, a message and an expiry
 * time. The expiry is kept as the raw string Gson reads from JSON and is turned into a Joda
 * DateTime only on read. Setting a DateTime formats it back to a string with the shared
 * DateFormatDefaults pattern. Instances pass between components as a Parcelable in a fixed field
 * order.
 */
package com.draledor.londoncab.model.beans.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

import dateformat.DateFormatDefaults;

/**
 * Object for points bean
 */
public class Points implements Parcelable {

    @Expose
    @SerializedName("Cash")
    private int cash;

    /**
     * Stored as a String so that neither Gson nor the parcel needs a DateTime adapter; null means
     * no expiry was given.
     */
    @Expose
    @SerializedName("ExpirationTime")
    private String expirationDateTime;

    @Expose
    @SerializedName("IsValid")
    private boolean isValid;

    @Expose
    @SerializedName("Message")
    private String message;

    @Expose
    @SerializedName("Points")
    private double points;

    public int getCash() {
        return cash;
    }

    public DateTime getExpirationDateTime() {
        // Parses the string again on every call. DateTime.parse expects an ISO-style text, so a
        // string in another shape throws IllegalArgumentException instead of returning null.
        return expirationDateTime != null ? DateTime.parse(expirationDateTime) : null;
    }

    public String getMessage() {
        return message;
    }

    public double getPoints() {
        return points;
    }

    public boolean isIsValid() {
        return isValid;
    }

    /////////////////////////////////////////////////////////////////
    // Setter Methods
    /////////////////////////////////////////////////////////////////

    public void setCash(int cash) {
        this.cash = cash;
    }

    public void setExpirationDateTime(DateTime expirationDateTime) {
        // The round trip through getExpirationDateTime works only when DateFormatDefaults' pattern
        // produces text that DateTime.parse accepts.
        this.expirationDateTime = expirationDateTime != null ? expirationDateTime.toString(DateFormatDefaults.getDateTimeFormat()) : null;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    @Override
    public String toString() {
        // Shows only the points value; for example, 12.5 becomes "12.5".
        return String.valueOf(points);
    }

    ////////////////////////////////////////////////////////////////
    // Implementation  Parcelable
    ////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is points, cash, expiry string, validity as a 1/0 byte, then message; the parcel
        // constructor reads them in the same order.
        dest.writeDouble(this.points);
        dest.writeInt(this.cash);
        dest.writeString(this.expirationDateTime);
        dest.writeByte(this.isValid ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
    }

    public Points() {
    }

    protected Points(Parcel in) {
        this.points = in.readDouble();
        this.cash = in.readInt();
        this.expirationDateTime = in.readString();
        this.isValid = in.readByte() != 0;
        this.message = in.readString();
    }

    public static final Parcelable.Creator<Points> CREATOR = new Parcelable.Creator<Points>() {
        @Override
        public Points createFromParcel(Parcel source) {
            return new Points(source);
        }

        @Override
        public Points[] newArray(int size) {
            return new Points[size];
        }
    };
}
