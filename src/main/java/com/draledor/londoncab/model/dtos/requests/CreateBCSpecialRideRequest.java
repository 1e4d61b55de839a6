/*
 * Created empty and filled through setters before Gson writes it, with each field sent under a key
 * that matches its name. The coordinates are primitive doubles, so any coordinate never set goes
 * out as 0.0. Any string never set stays null.
 */
package com.draledor.londoncab.model.dtos.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the corporate on-demand (special) ride request.
 */
public class CreateBCSpecialRideRequest {

    @SerializedName("customerId")
    private String customerId;

    /**
     * The date-time arrives as ready-made text; this class neither formats nor checks it.
     */
    @SerializedName("requestDateTime")
    private String requestDateTime;

    @SerializedName("pickupAddress")
    private String pickupAddress;

    /**
     * A pickup left unset is sent as 0.0, 0.0, which is a real point on the map, not an absent
     * one.
     */
    @SerializedName("pickupLatitude")
    private double pickupLatitude;

    @SerializedName("pickupLongitude")
    private double pickupLongitude;

    @SerializedName("dropoffAddress")
    private String dropoffAddress;

    @SerializedName("dropoffLatitude")
    private double dropoffLatitude;

    @SerializedName("dropoffLongitude")
    private double dropoffLongitude;

    /**
     * Every field starts at its default until the matching setter is called.
     */
    public CreateBCSpecialRideRequest() {
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setRequestDateTime(String requestDateTime) {
        this.requestDateTime = requestDateTime;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setPickupLatitude(double pickupLatitude) {
        this.pickupLatitude = pickupLatitude;
    }

    public void setPickupLongitude(double pickupLongitude) {
        this.pickupLongitude = pickupLongitude;
    }

    public void setDropoffAddress(String dropoffAddress) {
        this.dropoffAddress = dropoffAddress;
    }

    public void setDropoffLatitude(double dropoffLatitude) {
        this.dropoffLatitude = dropoffLatitude;
    }

    public void setDropoffLongitude(double dropoffLongitude) {
        this.dropoffLongitude = dropoffLongitude;
    }
}
