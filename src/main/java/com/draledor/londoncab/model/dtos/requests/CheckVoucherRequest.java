/*
 * Gson request body built in one step through its six-argument constructor, with each field mapped
 * to a snake_case JSON key. It does no checking of its own, and the setters let callers change
 * single values afterwards.
 */
package com.draledor.londoncab.model.dtos.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckVoucherRequest {

    @SerializedName("code_id")
    @Expose
    private Integer codeId;
    @SerializedName("trip_type_id")
    @Expose
    private String tripTypeId;
    @SerializedName("ticket_source_id")
    @Expose
    private String ticketSourceId;
    @SerializedName("customer_id")
    @Expose
    private String customerId;
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * codeId and usedCount are boxed, so a null passed in stays null and, under Gson's default
     * settings, is left out of the JSON.
     */
    @SerializedName("used_count")
    @Expose
    private Integer usedCount;

    /**
     * Arguments follow the field order. tripTypeId, ticketSourceId, customerId and date are all
     * Strings, so swapping two of them still compiles without any error.
     */
    public CheckVoucherRequest(Integer codeId, String tripTypeId, String ticketSourceId, String customerId, String date, Integer usedCount) {
        this.codeId = codeId;
        this.tripTypeId = tripTypeId;
        this.ticketSourceId = ticketSourceId;
        this.customerId = customerId;
        this.date = date;
        this.usedCount = usedCount;
    }

    public Integer getCodeId() {
        return codeId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDate() {
        return date;
    }

    public String getTicketSourceId() {
        return ticketSourceId;
    }

    public String getTripTypeId() {
        return tripTypeId;
    }

    public Integer getUsedCount() {
        return usedCount;
    }

    public void setCodeId(Integer codeId) {
        this.codeId = codeId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTicketSourceId(String ticketSourceId) {
        this.ticketSourceId = ticketSourceId;
    }

    public void setTripTypeId(String tripTypeId) {
        this.tripTypeId = tripTypeId;
    }

    public void setUsedCount(Integer usedCount) {
        this.usedCount = usedCount;
    }

}
