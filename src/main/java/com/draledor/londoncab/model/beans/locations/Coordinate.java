/*
 * Carries a latitude and longitude across the formats the app exchanges: Gson JSON keys, a Maps
 * LatLng, a Parcel and comma-joined text. toString and the String constructor round-trip, so text
 * written by one parses in the other.
 */
package com.draledor.londoncab.model.beans.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A latitude/longitude pair. Its text form is "lat,lng", the form the Google web API takes for
 * latlng, origin and destination, and the form the String constructor reads (malformed text
 * throws).
 */
public class Coordinate implements Parcelable {

    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    public Coordinate() {
    }

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Coordinate(String coordinate) {
        // For "30.05, 31.23", split gives "30.05" and " 31.23", and trim removes the space. Text
        // with more than two parts uses only the first two. Text without a comma throws
        // ArrayIndexOutOfBoundsException, and a part that is not a number throws
        // NumberFormatException.
        String[] parts = coordinate.split(",");
        this.latitude = Double.parseDouble(parts[0].trim());
        this.longitude = Double.parseDouble(parts[1].trim());
    }

    public Coordinate(LatLng latLng) {
        this(latLng.latitude, latLng.longitude);
    }

    /**
     * Copies the two values into a new object, so later setter calls on either copy do not affect
     * the other.
     */
    public Coordinate(Coordinate coordinate) {
        this(coordinate.latitude, coordinate.longitude);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public String toString() {
        // Concatenation uses Double.toString, so 30.0 prints as "30.0" and very small values can
        // come out in exponent form such as 1.0E-4, which parseDouble still reads.
        return latitude + "," + longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
    }

    protected Coordinate(Parcel in) {
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public static final Creator<Coordinate> CREATOR = new Creator<Coordinate>() {
        @Override
        public Coordinate createFromParcel(Parcel source) {
            return new Coordinate(source);
        }

        @Override
        public Coordinate[] newArray(int size) {
            return new Coordinate[size];
        }
    };
}
