/*
 * Holds the booking-window limits read from JSON through Gson. The getters fill in defaults so
 * callers never get null: 0 for the reservation limits and 1 for the on-demand time.
 */
package com.draledor.londoncab.model.beans.businesscorporate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessCorpSetting {

    @SerializedName("maxReservationDays")
    @Expose
    private Integer maxReservationDays;
    @SerializedName("minReservationHours")
    @Expose
    private Integer minReservationHours;
    @SerializedName("minTimeToBookOnDemand")
    @Expose
    private Integer minTimeToBookOnDemand;

    public Integer getMaxReservationDays() {
        return maxReservationDays != null ? maxReservationDays : 0;
    }

    /**
     * Subtracts excludeDays only when a positive limit is set. For example, 30 with excludeDays 2
     * gives 28, while a null or 0 limit gives 0 whatever is passed.
     */
    public int getMaxReservationDaysExcludeDays(int excludeDays) {
        return (maxReservationDays != null && maxReservationDays > 0) ? maxReservationDays - excludeDays : 0;
    }

    public Integer getMinReservationHours() {
        return minReservationHours != null ? minReservationHours : 0;
    }

    public Integer getMinTimeToBookOnDemand() {
        return minTimeToBookOnDemand != null ? minTimeToBookOnDemand : 1;
    }

    public void setMaxReservationDays(Integer maxReservationDays) {
        this.maxReservationDays = maxReservationDays;
    }

    public void setMinReservationHours(Integer minReservationHours) {
        this.minReservationHours = minReservationHours;
    }

    public void setMinTimeToBookOnDemand(Integer minTimeToBookOnDemand) {
        this.minTimeToBookOnDemand = minTimeToBookOnDemand;
    }
}
