package com.draledor.londoncab.model.beans.booking;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the voucher of a trip still applies, with the message to show when it does not.
 */
public class VoucherValidation {

    @SerializedName("is_valid")
    private boolean valid;

    @SerializedName("validation_message")
    private String validationMessage;

    public boolean isValid() {
        return valid;
    }

    public String getValidationMessage() {
        return validationMessage;
    }
}
