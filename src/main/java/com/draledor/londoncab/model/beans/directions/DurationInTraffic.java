package com.draledor.londoncab.model.beans.directions;

import com.google.gson.annotations.SerializedName;

/**
 * A leg's travel time in traffic: value in seconds, text for display.
 */
public class DurationInTraffic {

    @SerializedName("value")
    private int value;

    @SerializedName("text")
    private String text;

    public int getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
