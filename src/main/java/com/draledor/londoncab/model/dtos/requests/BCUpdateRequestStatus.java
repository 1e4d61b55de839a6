/*
 * Gson request body that holds an approval flag and the id of the request it applies to; both may
 * be null.
 */
package com.draledor.londoncab.model.dtos.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BCUpdateRequestStatus {

    @SerializedName("isApproved")
    @Expose
    private Boolean isApproved;
    @SerializedName("requestId")
    @Expose
    private Integer requestId;

    /**
     * The accessors drop the is prefix, while the JSON key keeps it as isApproved.
     */
    public Boolean getApproved() {
        return isApproved;
    }

    public Integer getRequestId() {
        return requestId;
    }

    public void setApproved(Boolean approved) {
        isApproved = approved;
    }

    public void setRequestId(Integer requestId) {
        this.requestId = requestId;
    }

}
