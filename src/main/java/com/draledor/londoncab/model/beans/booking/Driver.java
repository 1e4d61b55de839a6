/*
 * Holds the mobile number and image source of a trip's driver on top of the inherited id and name.
 * Gson fills it from the JSON keys mobile and image, and CREATOR rebuilds it from a Parcel.
 */
package com.draledor.londoncab.model.beans.booking;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.general.Entity;

/**
 * The driver assigned to a trip. Its parcel holds Entity's fields, then mobile and image.
 */
public class Driver extends Entity {

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("image")
    private String imageSource;

    public Driver() {
    }

    public String getMobile() {
        return mobile;
    }

    public String getImageSource() {
        return imageSource;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setImageSource(String imageSource) {
        this.imageSource = imageSource;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass must write first, because Driver(Parcel) calls super(in) before reading
        // mobile; swapping the order would shift every read by two strings.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mobile);
        dest.writeString(this.imageSource);
    }

    protected Driver(Parcel in) {
        super(in);
        this.mobile = in.readString();
        this.imageSource = in.readString();
    }

    public static final Creator<Driver> CREATOR = new Creator<Driver>() {
        @Override
        public Driver createFromParcel(Parcel source) {
            return new Driver(source);
        }

        @Override
        public Driver[] newArray(int size) {
            return new Driver[size];
        }
    };
}
