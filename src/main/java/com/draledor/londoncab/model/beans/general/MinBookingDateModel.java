/*
 * Holds the earliest allowed booking date as an unparsed string, plus an interval, both read by
 * Gson from capitalised JSON keys.
 */
package com.draledor.londoncab.model.beans.general;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MinBookingDateModel {

    @SerializedName("MinBookingDate")
    @Expose
    private String minBookingDate;
    /**
     * A response without "Interval" keeps 1, because Gson runs the implicit no-argument
     * constructor.
     */
    @SerializedName("Interval")
    @Expose
    private Integer interval = 1;

    public Integer getInterval() {
        return interval;
    }

    public String getMinBookingDate() {
        return minBookingDate;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public void setMinBookingDate(String minBookingDate) {
        this.minBookingDate = minBookingDate;
    }
}
