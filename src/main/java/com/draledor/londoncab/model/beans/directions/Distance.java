package com.draledor.londoncab.model.beans.directions;

import com.google.gson.annotations.SerializedName;

/**
 * A leg's length: value in metres, text for display.
 */
public class Distance {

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
