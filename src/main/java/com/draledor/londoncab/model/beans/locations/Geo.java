/*
 * Holds a center coordinate and a list of coordinates, filled by Gson from the "center_point" and
 * "geo_points" JSON keys and passed between Android components as a Parcelable. writeToParcel
 * writes the center and then the list, the Parcel constructor reads them back in that order, and
 * CREATOR rebuilds instances through that constructor. The copying constructor gives the new
 * object its own center Coordinate and its own list.
 */
package com.draledor.londoncab.model.beans.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Geo implements Parcelable {
    @SerializedName("center_point")
    @Expose
    private Coordinate centerPoint;
    @SerializedName("geo_points")
    @Expose
    private List<Coordinate> geoPoints;
    public Geo() {
    }
    public Coordinate getCenterPoint() {
        return centerPoint;
    }
    public List<Coordinate> getGeoPoints() {
        return geoPoints;
    }
    public void setCenterPoint(Coordinate centerPoint) {
        this.centerPoint = centerPoint;
    }
    public void setGeoPoints(List<Coordinate> geoPoints) {
        this.geoPoints = geoPoints;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.centerPoint, flags);
        // A null list is written as a marker that createTypedArrayList reads back as null, so an
        // absent list stays absent after a round trip.
        dest.writeTypedList(this.geoPoints);
    }
    public Geo(Coordinate centerPoint) {
        this.centerPoint = centerPoint;
    }
    public Geo(Coordinate centerPoint, List<Coordinate> geoPoints) {
        this.centerPoint = centerPoint;
        this.geoPoints = geoPoints;
    }
    /**
     * The list copy is shallow: the new list holds the same Coordinate objects, so a point changed
     * through one Geo is seen through the other; a null list stays null.
     */
    public Geo(Geo geo) {
        this.centerPoint = new Coordinate(geo.getCenterPoint());
        List<Coordinate> itemCount = geo.getGeoPoints();
        if (itemCount != null) {
            geoPoints = new ArrayList<>();
            for (Coordinate geoPoint : itemCount) {
                geoPoints.add(geoPoint);
            }
        }
    }
    /**
     * Reads must keep the order used by writeToParcel.
     */
    protected Geo(Parcel in) {
        this.centerPoint = in.readParcelable(Coordinate.class.getClassLoader());
        this.geoPoints = in.createTypedArrayList(Coordinate.CREATOR);
    }
    public static final Creator<Geo> CREATOR = new Creator<Geo>() {
        @Override
        public Geo createFromParcel(Parcel source) {
            return new Geo(source);
        }
        @Override
        public Geo[] newArray(int size) {
            return new Geo[size];
        }
    };
}
