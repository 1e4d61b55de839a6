/*
 * Holds a numeric rating and an optional comment for a trip, read from the capitalised JSON keys
 * "Rating" and "Comment" and passed between components as a Parcelable. rating stays 0 when the
 * key is absent.
 */
package com.draledor.londoncab.model.beans.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TripRating implements Parcelable {

    @Expose
    @SerializedName("Rating")
    private int rating;

    @Expose
    @SerializedName("Comment")
    private String comment;

    public TripRating() {

    }

    public String getComment () {
        return comment;
    }

    public int getRating () {
        return rating;
    }

    public void setComment (String comment) {
        this.comment = comment;
    }

    public void setRating (int rating) {
        this.rating = rating;
    }

    // Parcelable

    @Override
    public int describeContents () {
        return 0;
    }

    @Override
    public void writeToParcel (Parcel dest, int flags) {
        // The Parcel constructor reads the rating int first and then the comment string, so the
        // two methods must keep this order.
        dest.writeInt(this.rating);
        dest.writeString(this.comment);
    }

    protected TripRating (Parcel in) {
        this.rating = in.readInt();
        this.comment = in.readString();
    }

    public static final Creator<TripRating> CREATOR = new Creator<TripRating>() {
        @Override
        public TripRating createFromParcel (Parcel source) {
            return new TripRating(source);
        }

        @Override
        public TripRating[] newArray (int size) {
            return new TripRating[size];
        }
    };
}
