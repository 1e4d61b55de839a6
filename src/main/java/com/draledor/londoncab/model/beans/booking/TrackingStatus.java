/*
 * Holds one tracking update for a trip: message, status, closed flag, coordinate and the time the
 * status began, which Gson fills from snake_case keys. The start time is stored as a raw string
 * and converted with Joda-Time on each access, so the getter and setter work with DateTime while
 * the serialized form stays text.
 */
package com.draledor.londoncab.model.beans.booking;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.locations.Coordinate;

import org.joda.time.DateTime;

import dateformat.DateFormatDefaults;

public class TrackingStatus {

    @SerializedName("message")
    @Expose
    private String message;

    @SerializedName("trip_status_start_date")
    @Expose
    private String tripStatusStartDate;

    @SerializedName("geo_point")
    @Expose
    private Coordinate coordinate;

    @SerializedName("is_closed")
    @Expose
    private boolean isClosed;

    @SerializedName("trip_status")
    @Expose
    private TripStatus tripStatus;

    public Coordinate getCoordinate() {
        return this.coordinate;
    }

    public String getMessage() {
        return this.message;
    }

    public TripStatus getTripStatus() {
        return this.tripStatus;
    }

    /**
     * Parses on every call. Null stays null, and a string that DateTime.parse cannot read throws
     * IllegalArgumentException.
     */
    public DateTime getTripStatusStartDate() {
        return this.tripStatusStartDate != null ? DateTime.parse(this.tripStatusStartDate) : null;
    }

    public boolean isIsClosed() {
        return this.isClosed;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTripStatus(TripStatus tripStatus) {
        this.tripStatus = tripStatus;
    }

    public void setTripStatusStartDate(DateTime dateTime) {
        // Formats with the shared DateFormatDefaults formatter. That output must be text
        // DateTime.parse accepts, or getTripStatusStartDate fails when it reads the value back.
        this.tripStatusStartDate = dateTime != null ? dateTime.toString(DateFormatDefaults.getFormatter()) : null;
    }

}
