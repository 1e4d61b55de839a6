/*
 * Holds the distance and traffic-aware duration that Gson reads from the "distance" and
 * "duration_in_traffic" JSON keys. Each value has a plain getter and setter, and the class keeps
 * no other state or logic.
 */
package com.draledor.londoncab.model.beans.directions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Leg {
    @SerializedName("distance")
    @Expose
    private Distance distance;

    @SerializedName("duration_in_traffic")
    @Expose
    private DurationInTraffic duration_in_traffic;

    public Distance getDistance() {
        return distance;
    }

    public DurationInTraffic getDuration_in_traffic() {
        return duration_in_traffic;
    }

    public void setDistance(Distance distance) {
        this.distance = distance;
    }

    public void setDuration_in_traffic(DurationInTraffic duration_in_traffic) {
        this.duration_in_traffic = duration_in_traffic;
    }


}
