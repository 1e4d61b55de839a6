/*
 * Holds a list of date strings, a shift id and a customer id. Gson writes them under the keys
 * dates, shiftId and customerId, and Android passes the object between components as a Parcelable.
 * The parcel holds the list first, then the int, then the string, and the Parcel constructor reads
 * them back in that order.
 */
package com.draledor.londoncab.model.dtos.requests;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CreateBCShiftRideRequest implements Parcelable {

    /**
     * The fields are package-private, so classes in the same package can set them directly without
     * the setters.
     */
    @SerializedName("dates")
    List<String> bookingDates;

    /**
     * Primitive, so an unset shift id is 0 rather than null.
     */
    @SerializedName("shiftId")
    int shiftId;

    @SerializedName("customerId")
    String customerId;

    public static final Creator<CreateBCShiftRideRequest> CREATOR = new Creator<CreateBCShiftRideRequest>() {
        @Override
        public CreateBCShiftRideRequest createFromParcel(Parcel source) {
            return new CreateBCShiftRideRequest(source);
        }

        @Override
        public CreateBCShiftRideRequest[] newArray(int size) {
            return new CreateBCShiftRideRequest[size];
        }
    };

    public CreateBCShiftRideRequest() {

    }

    public List<String> getBookingDates() {
        return bookingDates;
    }

    public String getCustomerId() {
        return customerId;
    }

    public int getShiftId() {
        return shiftId;
    }

    public void setBookingDates(List<String> bookingDates) {
        this.bookingDates = bookingDates;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setShiftId(int shiftId) {
        this.shiftId = shiftId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as length -1, and createStringArrayList returns null for it, so a
        // null list comes back null after the round trip.
        dest.writeStringList(this.bookingDates);
        dest.writeInt(this.shiftId);
        dest.writeString(this.customerId);
    }

    protected CreateBCShiftRideRequest(Parcel in) {
        this.bookingDates = in.createStringArrayList();
        this.shiftId = in.readInt();
        this.customerId = in.readString();
    }


}
