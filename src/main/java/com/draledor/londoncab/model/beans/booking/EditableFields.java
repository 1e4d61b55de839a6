/*
 * Holds five nullable Boolean flags, which Gson maps from snake_case JSON keys, for the pick-up
 * date, comment, flight details, pick-up location and drop-off location. Boxed Booleans let a
 * missing JSON key stay null instead of turning into false. writeToParcel uses writeValue, which
 * tags each value with its type so that null survives. The Parcel constructor reads the five
 * values back in exactly the write order.
 */
package com.draledor.londoncab.model.beans.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EditableFields implements Parcelable {

    public static final Parcelable.Creator<EditableFields> CREATOR = new Parcelable.Creator<EditableFields>() {
        public EditableFields createFromParcel(Parcel parcel) {
            return new EditableFields(parcel);
        }

        public EditableFields[] newArray(int size) {
            return new EditableFields[size];
        }
    };

    @SerializedName("pick_up_date")
    @Expose
    private Boolean pickUpDate;

    @SerializedName("comment")
    @Expose
    private Boolean comment;

    @SerializedName("flight_details")
    @Expose
    private Boolean flightDetails;

    @SerializedName("pickup_location")
    @Expose
    private Boolean pickupLocation;

    @SerializedName("drop_off_location")
    @Expose
    private Boolean dropOffLocation;

    public EditableFields() {
    }

    /**
     * Getters return the boxed value, so a null from a missing key throws NullPointerException if
     * a caller unboxes it straight into a boolean.
     */
    public Boolean getComment() {
        return this.comment;
    }

    public Boolean getDropOffLocation() {
        return this.dropOffLocation;
    }

    public Boolean getFlightDetails() {
        return this.flightDetails;
    }

    public Boolean getPickUpDate() {
        return this.pickUpDate;
    }

    public Boolean getPickupLocation() {
        return this.pickupLocation;
    }

    public void setComment(Boolean comment) {
        this.comment = comment;
    }

    public void setDropOffLocation(Boolean dropOffLocation) {
        this.dropOffLocation = dropOffLocation;

    }

    public void setFlightDetails(Boolean flightDetails) {
        this.flightDetails = flightDetails;
    }

    public void setPickUpDate(Boolean pickUpDate) {
        this.pickUpDate = pickUpDate;

    }

    public void setPickupLocation(Boolean pickupLocation) {
        this.pickupLocation = pickupLocation;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The write order is pickUpDate, comment, flightDetails, pickupLocation, dropOffLocation.
     * Changing it without matching the constructor would assign values to the wrong fields.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(this.pickUpDate);
        parcel.writeValue(this.comment);
        parcel.writeValue(this.flightDetails);
        parcel.writeValue(this.pickupLocation);
        parcel.writeValue(this.dropOffLocation);
    }


    protected EditableFields(Parcel parcel) {
        // Boolean's class loader is passed to readValue. Each cast holds only while the write side
        // stores a Boolean or null in that slot.
        Class cls = Boolean.class;
        this.pickUpDate = (Boolean) parcel.readValue(cls.getClassLoader());
        this.comment = (Boolean) parcel.readValue(cls.getClassLoader());
        this.flightDetails = (Boolean) parcel.readValue(cls.getClassLoader());
        this.pickupLocation = (Boolean) parcel.readValue(cls.getClassLoader());
        this.dropOffLocation = (Boolean) parcel.readValue(cls.getClassLoader());
    }

}
