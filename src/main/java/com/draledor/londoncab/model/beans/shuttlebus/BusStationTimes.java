/*
 * Holds a list of time strings for each day of the week, filled from JSON whose keys are the
 * capitalised day names, and passes them between Android components as a Parcelable. getDays
 * supplies those same seven names in Saturday-to-Friday order, and getTimesByDay maps each name
 * back to its list, so a caller can loop over getDays and look up each day. The Parcel constructor
 * and writeToParcel both go through the days from Saturday to Friday, and both must keep that
 * order.
 */
package com.draledor.londoncab.model.beans.shuttlebus;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BusStationTimes implements Parcelable {

    @Expose
    @SerializedName("Saturday")
    private List<String> saturday;
    @Expose
    @SerializedName("Sunday")
    private List<String> sunday;
    @Expose
    @SerializedName("Monday")
    private List<String> monday;
    @Expose
    @SerializedName("Tuesday")
    private List<String> tuesday;
    @Expose
    @SerializedName("Wednesday")
    private List<String> wednesday;
    @Expose
    @SerializedName("Thursday")
    private List<String> thursday;
    @Expose
    @SerializedName("Friday")
    private List<String> friday;


    protected BusStationTimes(Parcel in) {
        // createStringArrayList returns null where writeStringList was given a null list. A day
        // missing from the JSON therefore stays null after a round trip rather than becoming
        // empty.
        saturday = in.createStringArrayList();
        sunday = in.createStringArrayList();
        monday = in.createStringArrayList();
        tuesday = in.createStringArrayList();
        wednesday = in.createStringArrayList();
        thursday = in.createStringArrayList();
        friday = in.createStringArrayList();
    }

    public static final Creator<BusStationTimes> CREATOR = new Creator<BusStationTimes>() {
        @Override
        public BusStationTimes createFromParcel(Parcel in) {
            return new BusStationTimes(in);
        }

        @Override
        public BusStationTimes[] newArray(int size) {
            return new BusStationTimes[size];
        }
    };

    /**
     * Builds a new list on each call, so a caller may modify it without affecting other callers.
     * Each entry is exactly one of the case labels accepted by getTimesByDay.
     */
    public List<String> getDays() {
        List<String> days = new ArrayList<>();
        days.add("Saturday");
        days.add("Sunday");
        days.add("Monday");
        days.add("Tuesday");
        days.add("Wednesday");
        days.add("Thursday");
        days.add("Friday");
        return days;
    }

    public List<String> getFriday() {
        return friday;
    }

    public List<String> getMonday() {
        return monday;
    }

    public List<String> getSaturday() {
        return saturday;
    }

    public List<String> getSunday() {
        return sunday;
    }

    public List<String> getThursday() {
        return thursday;
    }

    /**
     * Returns the stored list itself, not a copy, so changes to it alter this object, and that
     * list can be null when the day had no data. Null, empty or unmatched names get a new empty
     * list. Matching is case-sensitive: "Monday" returns monday, but "monday" falls to the
     * default.
     */
    public List<String> getTimesByDay(String day) {
        if (day == null || day.isEmpty()) {
            return new ArrayList<>();
        }
        switch (day) {
            case "Saturday":
                return saturday;
            case "Sunday":
                return sunday;
            case "Monday":
                return monday;
            case "Tuesday":
                return tuesday;
            case "Wednesday":
                return wednesday;
            case "Thursday":
                return thursday;
            case "Friday":
                return friday;
            default:
                return new ArrayList<>();
        }
    }

    public List<String> getTuesday() {
        return tuesday;
    }

    public List<String> getWednesday() {
        return wednesday;
    }

    public void setFriday(List<String> friday) {
        this.friday = friday;
    }

    public void setMonday(List<String> monday) {
        this.monday = monday;
    }

    public void setSaturday(List<String> saturday) {
        this.saturday = saturday;
    }

    public void setSunday(List<String> sunday) {
        this.sunday = sunday;
    }

    public void setThursday(List<String> thursday) {
        this.thursday = thursday;
    }

    public void setTuesday(List<String> tuesday) {
        this.tuesday = tuesday;
    }

    public void setWednesday(List<String> wednesday) {
        this.wednesday = wednesday;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written Saturday first to match the constructor's read order; writeStringList also
        // records a null list so the reader can restore it as null.
        dest.writeStringList(saturday);
        dest.writeStringList(sunday);
        dest.writeStringList(monday);
        dest.writeStringList(tuesday);
        dest.writeStringList(wednesday);
        dest.writeStringList(thursday);
        dest.writeStringList(friday);
    }
}
