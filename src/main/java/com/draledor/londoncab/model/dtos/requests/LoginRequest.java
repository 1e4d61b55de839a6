/*
 * Holds the login name and password for Gson; the Java field username is written under the key
 * user_name.
 */
package com.draledor.londoncab.model.dtos.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Body of customers/login.
 */
public class LoginRequest {

    @SerializedName("user_name")
    private String username;

    @SerializedName("password")
    private String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
