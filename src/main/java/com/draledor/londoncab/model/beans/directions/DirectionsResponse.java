package com.draledor.londoncab.model.beans.directions;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the Google directions web API: "OK" with routes, or another status with a message.
 */
public class DirectionsResponse {

    @SerializedName("status")
    private String status;

    @SerializedName("routes")
    private List<Route> routes;

    @SerializedName("error_message")
    private String errorMessage;

    public String getStatus() {
        return status;
    }

    public List<Route> getRoutes() {
        return routes;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
