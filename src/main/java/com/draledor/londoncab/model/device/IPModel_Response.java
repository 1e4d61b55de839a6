package com.draledor.londoncab.model.device;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the IP look-up ({"ip": "..."}).
 */
public class IPModel_Response {

    @SerializedName("ip")
    private String ipAddress;

    public String getIpAddress() {
        return ipAddress;
    }
}
