package com.draledor.londoncab.model.beans.general;

import com.google.gson.annotations.SerializedName;

/**
 * Plain outcome of an action (Prime subscription calls): a status flag and a message to show.
 */
public class GeneralModel {

    @SerializedName("status")
    private boolean status;

    @SerializedName("message")
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
