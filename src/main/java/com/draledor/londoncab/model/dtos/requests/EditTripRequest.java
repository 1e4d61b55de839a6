/*
 * Carries the edits to a booked trip: new comments, an ordered list of legs and a pick-up
 * date-time, which Gson writes under snake_case JSON keys such as pick_up_datetime.
 */
package com.draledor.londoncab.model.dtos.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.places.Leg;

import java.util.List;

public class EditTripRequest {

    @SerializedName("comments")
    @Expose
    private String comments;
    @SerializedName("legs")
    @Expose
    private List<Leg> legs;
    /**
     * The pick-up time is held as a plain string, so Gson sends it unchanged and no date format is
     * checked here.
     */
    @SerializedName("pick_up_datetime")
    @Expose
    private String pickUpDatetime;

    public String getComments() {
        return comments;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public String getPickUpDatetime() {
        return pickUpDatetime;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }

    public void setPickUpDatetime(String pickUpDatetime) {
        this.pickUpDatetime = pickUpDatetime;
    }

}
