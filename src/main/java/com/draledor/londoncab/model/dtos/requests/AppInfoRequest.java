/*
 * Gson data holder for device and app details. It can be built empty and filled through the
 * setters, or filled in one step by the three-argument constructor.
 */
package com.draledor.londoncab.model.dtos.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfoRequest {

    /**
     * The JSON key is spelled device_tybe and the field name follows it, so changing either one
     * alters the key that is written.
     */
    @SerializedName("device_tybe")
    @Expose
    private String deviceTybe;
    @SerializedName("device_token")
    @Expose
    private String deviceToken;
    @SerializedName("app_version")
    @Expose
    private String appVersion;


    public AppInfoRequest() {

    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceTybe() {
        return deviceTybe;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceTybe(String deviceTybe) {
        this.deviceTybe = deviceTybe;
    }

    public AppInfoRequest(String deviceTybe, String deviceToken, String appVersion) {
        this.deviceTybe = deviceTybe;
        this.deviceToken = deviceToken;
        this.appVersion = appVersion;
    }
}
