/*
 * Holds the referral details from JSON: a description, the customer's referral code and a message
 * to share. It is a plain Gson bean with getters and setters. Unlike the Parcelable beans beside
 * it, it cannot be put into a Bundle as a Parcelable.
 */
package com.draledor.londoncab.model.beans.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Referral {

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("referral_code")
    private String referralCode;

    /**
     * Read from the share_message key; it stays null if the reply omits that key.
     */
    @Expose
    @SerializedName("share_message")
    private String shareMessage;

    public String getDescription() {
        return description;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getShareMessage() {
        return shareMessage;
    }


    /////////////////////////////////////////////////////////////////////////
    // Setter Methods
    /////////////////////////////////////////////////////////////////////////

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }
}
