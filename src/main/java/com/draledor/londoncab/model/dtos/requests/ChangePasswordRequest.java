/*
 * Holds the current and new password for Gson to write under snake-case keys. Both are set once by
 * the constructor, and nothing reads them back.
 */
package com.draledor.londoncab.model.dtos.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of customers/{customerId}/password/change.
 */
public class ChangePasswordRequest {

    @SerializedName("old_password")
    private String oldPassword;

    @SerializedName("new_password")
    private String newPassword;

    public ChangePasswordRequest(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
