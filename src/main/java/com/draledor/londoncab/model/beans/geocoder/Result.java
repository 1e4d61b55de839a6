/*
 * Keeps only the "formatted_address" string of a geocoder result, read by Gson. Other keys in the
 * same JSON object are not mapped.
 */
package com.draledor.londoncab.model.beans.geocoder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("formatted_address")
    @Expose
    private String formatted_address;

    public String getFormatted_address() {
        return formatted_address;
    }

    public void setFormatted_address(String formatted_address) {
        this.formatted_address = formatted_address;
    }
}
