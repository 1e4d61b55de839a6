/*
 * Carries a cab's location and expected waiting value, which Gson fills from the JSON keys
 * Location and ExpectedWaiting, and passes it between components as a Parcel. writeToParcel writes
 * the location first and the double second. The Parcel constructor reads them in that order, so
 * the two must change together.
 */
package com.draledor.londoncab.model.beans.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.locations.Coordinate;

public class Cab implements Parcelable {

    public static final Parcelable.Creator<Cab> CREATOR = new Parcelable.Creator<Cab>() {
        public Cab createFromParcel(Parcel parcel) {
            return new Cab(parcel);
        }

        public Cab[] newArray(int size) {
            return new Cab[size];
        }
    };

    @SerializedName("ExpectedWaiting")
    @Expose
    private double expectedWaiting;

    @SerializedName("Location")
    @Expose
    private Coordinate location;

    public Cab() {
    }

    public double getExpectedWaiting() {
        return this.expectedWaiting;
    }

    public Coordinate getLocation() {
        return this.location;
    }

    public void setExpectedWaiting(double expectedWaiting) {
        this.expectedWaiting = expectedWaiting;
    }

    public void setLocation(Coordinate coordinate) {
        this.location = coordinate;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.location, i);
        parcel.writeDouble(this.expectedWaiting);
    }

    protected Cab(Parcel parcel) {
        // Coordinate's class loader is passed so the nested Parcelable can be recreated; the cast
        // relies on writeToParcel having stored a Coordinate in this slot.
        this.location = (Coordinate) parcel.readParcelable(Coordinate.class.getClassLoader());
        this.expectedWaiting = parcel.readDouble();
    }

}
