/*
 * Receives the state of an active bundle: its expiration date as a raw string and the number of
 * trips left, read from expiration_date and remaining_trips.
 */
package com.draledor.londoncab.model.dtos.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActiveBundleStatusResponse {

    @SerializedName("expiration_date")
    @Expose
    private String expirationDate;
    /**
     * Boxed Integer, so a missing key leaves null rather than zero.
     */
    @SerializedName("remaining_trips")
    @Expose
    private Integer remainingTrips;

    public String getExpirationDate() {
        return expirationDate;
    }

    public Integer getRemainingTrips() {
        return remainingTrips;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setRemainingTrips(Integer remainingTrips) {
        this.remainingTrips = remainingTrips;
    }

}
