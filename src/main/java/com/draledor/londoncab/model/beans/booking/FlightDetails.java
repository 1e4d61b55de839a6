/*
 * Holds a flight number and terminal, which Gson maps from flight_number and terminal, and parcels
 * them as two strings. The three public constructors allow an empty object, a terminal alone with
 * the flight number left null, or both values.
 */
package com.draledor.londoncab.model.beans.booking;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FlightDetails implements Parcelable {

    public static final Parcelable.Creator<FlightDetails> CREATOR = new Parcelable.Creator<FlightDetails>() {
        public FlightDetails createFromParcel(Parcel parcel) {
            return new FlightDetails(parcel);
        }

        public FlightDetails[] newArray(int size) {
            return new FlightDetails[size];
        }
    };

    @SerializedName("flight_number")
    @Expose
    private String flightNumber;

    @SerializedName("terminal")
    @Expose
    private String terminal;

    public FlightDetails() {
    }

    public FlightDetails(String terminal) {
        this.terminal = terminal;
    }

    public int describeContents() {
        return 0;
    }

    public String getFlightNumber() {
        return this.flightNumber;
    }

    public String getTerminal() {
        return this.terminal;
    }

    public void setFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    /**
     * Writes the flight number first; the Parcel constructor depends on this order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.flightNumber);
        parcel.writeString(this.terminal);
    }

    public FlightDetails(String flightNumber, String terminal) {
        this.flightNumber = flightNumber;
        this.terminal = terminal;
    }

    /**
     * Must mirror writeToParcel: flight number first, then terminal.
     */
    protected FlightDetails(Parcel parcel) {
        this.flightNumber = parcel.readString();
        this.terminal = parcel.readString();
    }

}
