/*
 * Describes one error entry of a GeneralResponse: a numeric id, a message, and an optional list of
 * direct payment settings attached to the error.
 */
package com.draledor.londoncab.model.dtos.response.general;

import com.google.gson.annotations.SerializedName;
import com.draledor.londoncab.model.beans.payment.DirectPaymentModel;

import java.util.List;

public class GeneralResponseError {

    /**
     * Primitive int, so an error without an id reads as 0.
     */
    @SerializedName("id")
    private int errorId;

    @SerializedName("message")
    private String errorMsg;

    /**
     * Null unless the error JSON carries direct_payment_settings; the list has the same type
     * TripPaymentCallback.enterCardCVV accepts.
     */
    @SerializedName("direct_payment_settings")
    private List<DirectPaymentModel> directPaymentSettings;

    public List<DirectPaymentModel> getDirectPaymentSettings() {
        return directPaymentSettings;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setDirectPaymentSettings(List<DirectPaymentModel> directPaymentSettings) {
        this.directPaymentSettings = directPaymentSettings;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
