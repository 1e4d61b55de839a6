package com.draledor.londoncab.model;

import com.draledor.londoncab.model.beans.payment.DirectPaymentModel;

import java.util.List;

/**
 * One error of a {@link Result}: a code (HTTP code, body status or backend error id) and its
 * message. Payment errors may carry the direct payment settings sent with them.
 */
public class Error {

    private int code;
    private String description;
    private List<DirectPaymentModel> directPaymentSettings;

    public Error(String description) {
        this.description = description;
    }

    public Error(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public Error(int code, String description, List<DirectPaymentModel> directPaymentSettings) {
        this.code = code;
        this.description = description;
        this.directPaymentSettings = directPaymentSettings;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public List<DirectPaymentModel> getDirectPaymentSettings() {
        return directPaymentSettings;
    }
}
