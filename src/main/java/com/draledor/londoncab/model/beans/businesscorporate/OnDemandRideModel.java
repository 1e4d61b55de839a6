/*
 * Holds an on-demand ride's booking time string and its list of legs, and derives display values
 * from them. The first leg is read as the pickup and the second as the drop-off. Each is copied
 * into a new BCAddressLocation, with coordinates taken from the leg's geo centre point when one
 * exists. The booking time is parsed and reformatted through CommonUtils into separate date and
 * time strings. The model moves between components as a Parcelable, and writeToParcel and the
 * Parcel constructor keep the same field order.
 */
package com.draledor.londoncab.model.beans.businesscorporate;

import app.integration.CommonUtils;

import android.os.Parcel;
import android.os.Parcelable;

import com.draledor.londoncab.model.beans.places.Leg;

import java.util.List;

public class OnDemandRideModel implements Parcelable {

    private String rideBookingDateTime;//DateTime
    private List<Leg> legs;


    protected OnDemandRideModel(Parcel in) {
        rideBookingDateTime = in.readString();
        legs = in.createTypedArrayList(Leg.CREATOR);
    }

    public static final Creator<OnDemandRideModel> CREATOR = new Creator<OnDemandRideModel>() {
        @Override
        public OnDemandRideModel createFromParcel(Parcel in) {
            return new OnDemandRideModel(in);
        }

        @Override
        public OnDemandRideModel[] newArray(int size) {
            return new OnDemandRideModel[size];
        }
    };

    /**
     * Returns null unless there are at least two legs and the second is non-null. A one-leg list,
     * for example, yields a pickup but no drop-off.
     */
    public BCAddressLocation getDropOffAddress() {
        BCAddressLocation bookingAddress = null;
        if (legs != null && legs.size() > 1) {
            Leg leg = legs.get(1);
            if (leg != null) {
                bookingAddress = new BCAddressLocation();
                bookingAddress.setAddress(leg.getAddress());
                // Latitude and longitude stay unset when the leg has no geo data or centre point,
                // so only the address text is filled in.
                if (leg.getGeo() != null && leg.getGeo().getCenterPoint() != null) {
                    bookingAddress.setLatitude(leg.getGeo().getCenterPoint().getLatitude());
                    bookingAddress.setLongitude(leg.getGeo().getCenterPoint().getLongitude());
                }
            }
        }
        return bookingAddress;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public BCAddressLocation getPickupAddress() {

        BCAddressLocation bookingAddress = null;
        if (legs != null && !legs.isEmpty()) {
            Leg leg = legs.get(0);
            if (leg != null) {
                bookingAddress = new BCAddressLocation();
                bookingAddress.setAddress(leg.getAddress());
                if (leg.getGeo() != null && leg.getGeo().getCenterPoint() != null) {
                    bookingAddress.setLatitude(leg.getGeo().getCenterPoint().getLatitude());
                    bookingAddress.setLongitude(leg.getGeo().getCenterPoint().getLongitude());
                }
            }
        }
        return bookingAddress;
    }

    /**
     * Gives an empty string for a null or empty time, otherwise a two-digit day, two-digit month
     * and four-digit year separated by hyphens.
     */
    public String getRideBookingDate() {
        return (rideBookingDateTime != null && !rideBookingDateTime.isEmpty()) ? CommonUtils.formatDateWithPattern(CommonUtils.parseDateTime(rideBookingDateTime), "dd-MM-yyyy") : "";
    }

    public String getRideBookingDateTime() {
        return rideBookingDateTime;
    }

    /**
     * Uses the same guard as getRideBookingDate, but formats the time as a 12-hour clock with an
     * AM/PM marker.
     */
    public String getRideBookingTime() {
        return (rideBookingDateTime != null && !rideBookingDateTime.isEmpty()) ? CommonUtils.formatDateWithPattern(CommonUtils.parseDateTime(rideBookingDateTime), "hh:mm a") : "";
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }

    public void setRideBookingDateTime(String rideBookingDateTime) {
        this.rideBookingDateTime = rideBookingDateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(rideBookingDateTime);
        dest.writeTypedList(legs);
    }

    /**
     * Allows building an empty model and filling it through the setters.
     */
    public OnDemandRideModel() {

    }
}
