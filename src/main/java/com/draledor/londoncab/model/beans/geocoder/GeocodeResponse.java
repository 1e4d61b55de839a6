package com.draledor.londoncab.model.beans.geocoder;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the Google geocode web API: "OK" with results, or another status with a message.
 */
public class GeocodeResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("results")
    private List<Result> results;

    @SerializedName("error_message")
    private String errorMessage;

    public String getStatus() {
        return status;
    }

    public List<Result> getResults() {
        return results;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
