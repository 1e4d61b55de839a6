/*
 * Generic envelope for backend replies: a status code, a list of errors and a payload of type T
 * read from the data key; ResponseHandling reads the status and first error from it.
 */
package com.draledor.londoncab.model.dtos.response.general;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GeneralResponse<T> {

    public static final int RESPONSE_SUCCESS = 200;
    public static final int RESPONSE_NOT_FOUND = 400;

    @SerializedName("errors")
    private ArrayList<GeneralResponseError> errors;

    /**
     * The payload key is data in JSON but model in Java; T comes from the Retrofit return type,
     * e.g. GeneralResponse<BusinessCorpSetting>.
     */
    @SerializedName("data")
    private T model;

    /**
     * Primitive int, so a missing status reads as 0.
     */
    @SerializedName("status")
    private int status;

    public ArrayList<GeneralResponseError> getErrors() {
        return errors;
    }

    public T getModel() {
        return model;
    }

    public int getStatus() {
        return status;
    }

    public void setErrors(ArrayList<GeneralResponseError> errors) {
        this.errors = errors;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
