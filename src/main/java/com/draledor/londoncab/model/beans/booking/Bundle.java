package com.draledor.londoncab.model.beans.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Bundle {

    /**
     * Kept as the raw server string and never parsed here.
     */
    @SerializedName("ExpireDate")
    @Expose
    private String expireDate;
    /**
     * Integer wrappers stay null when the key is absent from the JSON. Callers must check before
     * unboxing.
     */
    @SerializedName("RemainingTrips")
    @Expose
    private Integer remainingTrips;
    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("TotalBundleTrips")
    @Expose
    private Integer totalBundleTrips;
    /**
     * Null when the key is absent, not an empty list.
     */
    @SerializedName("Trips")
    @Expose
    private List<Trip> trips;
    @SerializedName("ValidityPeriod")
    @Expose
    private Integer validityPeriod;

    @SerializedName("availableTripTypes")
    @Expose
    private List<String> availableTripTypes;

    /**
     * Gets the expireDate value for this Bundle.
     *
     * @return expireDate
     */
    public String getExpireDate() {
        return expireDate;
    }

    /**
     * Sets the expireDate value for this Bundle.
     *
     * @param expireDate
     */
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    /**
     * Gets the remainingTrips value for this Bundle.
     *
     * @return remainingTrips
     */
    public Integer getRemainingTrips() {
        return remainingTrips;
    }

    /**
     * Sets the remainingTrips value for this Bundle.
     *
     * @param remainingTrips
     */
    public void setRemainingTrips(Integer remainingTrips) {
        this.remainingTrips = remainingTrips;
    }

    /**
     * Gets the title value for this Bundle.
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the title value for this Bundle.
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Gets the totalBundleTrips value for this Bundle.
     *
     * @return totalBundleTrips
     */
    public Integer getTotalBundleTrips() {
        return totalBundleTrips;
    }

    /**
     * Sets the totalBundleTrips value for this Bundle.
     *
     * @param totalBundleTrips
     */
    public void setTotalBundleTrips(Integer totalBundleTrips) {
        this.totalBundleTrips = totalBundleTrips;
    }

    /**
     * Gets the trips value for this Bundle.
     *
     * @return trips
     */
    public List<Trip> getTrips() {
        return trips;
    }

    /**
     * Sets the trips value for this Bundle.
     *
     * @param trips
     */
    public void setTrips(List<Trip> trips) {
        this.trips = trips;
    }

    /**
     * Gets the validityPeriod value for this Bundle.
     *
     * @return validityPeriod
     */
    public Integer getValidityPeriod() {
        return validityPeriod;
    }

    /**
     * Sets the validityPeriod value for this Bundle.
     *
     * @param validityPeriod
     */
    public void setValidityPeriod(Integer validityPeriod) {
        this.validityPeriod = validityPeriod;
    }

    /**
     * The same null rule applies: an absent key leaves this list null.
     */
    public List<String> getAvailableTripTypes() {
        return availableTripTypes;
    }

    public void setAvailableTripTypes(List<String> availableTripTypes) {
        this.availableTripTypes = availableTripTypes;
    }
}
