package com.draledor.londoncab.model.beans.account;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the phone and e-mail verification requests: whether a code was sent, the code to
 * compare the user's entry with, and a message when it was not sent.
 */
public class VerifyPhoneNumber {

    @SerializedName("status")
    private boolean status;

    @SerializedName("verify_code")
    private String verifyCode;

    @SerializedName("message")
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getMessage() {
        return message;
    }
}
