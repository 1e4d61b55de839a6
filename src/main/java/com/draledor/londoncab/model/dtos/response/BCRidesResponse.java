/*
 * Gson fills the list from the top-level data key. When that key is missing, getData returns null,
 * not an empty list.
 */
package com.draledor.londoncab.model.dtos.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.businesscorporate.BCRideModel;

import java.util.List;

/**
 * Payload of the corporate active-rides and rides-history requests.
 */
public class BCRidesResponse {

    @SerializedName("data")
    @Expose
    private List<BCRideModel> data;

    /**
     * Returns the stored list as it is, so callers share it and must check for null.
     */
    public List<BCRideModel> getData() {
        return data;
    }
}
