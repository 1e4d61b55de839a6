/*
 * Holds a trip id, a free-text comment and a reason id. Gson sends them under snake_case keys, and
 * Android passes the object between components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same order: trip id, comment, then reason id.
 */
package com.draledor.londoncab.model.dtos.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelTripRequest implements Parcelable {

    @SerializedName("trip_id")
    @Expose
    private String tripId;
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * A primitive int, so it is 0 when never set and always appears in the JSON, unlike the
     * nullable strings.
     */
    @SerializedName("reason_id")
    @Expose
    private int reasonId;

    public CancelTripRequest() {
    }

    public String getComment() {
        return comment;
    }

    public int getReasonId() {
        return reasonId;
    }

    public String getTripId() {
        return tripId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setReasonId(int reasonId) {
        this.reasonId = reasonId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null; Parcel writes a null string and reads it back as null, so no
        // presence byte is needed.
        dest.writeString(this.tripId);
        dest.writeString(this.comment);
        dest.writeInt(this.reasonId);
    }

    public CancelTripRequest(String tripId, String comment, int reasonId) {
        this.tripId = tripId;
        this.comment = comment;
        this.reasonId = reasonId;
    }

    protected CancelTripRequest(Parcel in) {
        this.tripId = in.readString();
        this.comment = in.readString();
        this.reasonId = in.readInt();
    }

    public static final Creator<CancelTripRequest> CREATOR = new Creator<CancelTripRequest>() {
        @Override
        public CancelTripRequest createFromParcel(Parcel source) {
            return new CancelTripRequest(source);
        }

        @Override
        public CancelTripRequest[] newArray(int size) {
            return new CancelTripRequest[size];
        }
    };
}
