/*
 * The single constructor sets all seven fields, and there are no setters or getters. The values
 * are read only when the fields are turned into form entries under their SerializedName keys.
 */
package com.draledor.londoncab.model.dtos.requests;

import com.google.gson.annotations.SerializedName;

/**
 * Form fields of the OAuth token request. BaseDataSource.objectToMap sends every field under its
 * SerializedName, so each field must carry one.
 */
public class TokenRequest {

    @SerializedName("username")
    private String username;

    @SerializedName("password")
    private String password;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("grant_type")
    private String grantType;

    @SerializedName("client_id")
    private String clientId;

    @SerializedName("client_secret")
    private String clientSecret;

    @SerializedName("scope")
    private String scope;

    /**
     * All seven parameters are Strings, so swapping two of them, say username and password, still
     * compiles but sends the wrong form fields.
     */
    public TokenRequest(String username, String password, String refreshToken, String grantType,
                        String clientId, String clientSecret, String scope) {
        this.username = username;
        this.password = password;
        this.refreshToken = refreshToken;
        this.grantType = grantType;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.scope = scope;
    }
}
