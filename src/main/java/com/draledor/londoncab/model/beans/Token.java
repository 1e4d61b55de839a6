package com.draledor.londoncab.model.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The OAuth token the connect/token endpoint returns (not wrapped in GeneralResponse). Requests
 * send it as "Authorization: token_type access_token".
 */
public class Token {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }
}
