/*
 * Receives the backend's answer to a voucher application: a discount value, an id and a message,
 * read by Gson from camelCase keys that match the field names.
 */
package com.draledor.londoncab.model.dtos.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShuttleApplyVoucherResponse {

    /**
     * Boxed Double, so it stays null when the backend omits the discount.
     */
    @SerializedName("discountValue")
    @Expose
    private Double discountValue;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("message")
    @Expose
    private String message;

    public Double getDiscountValue() {
        return discountValue;
    }

    public Integer getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public void setDiscountValue(Double discountValue) {
        this.discountValue = discountValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
