/*
 * Plain Gson data holder whose fields are written under the JSON keys named in their
 * SerializedName annotations. It has no logic, so callers build it field by field through the
 * setters.
 */
package com.draledor.londoncab.model.dtos.requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddShuttleBusTicketRequest {

    /**
     * Every field is a boxed type, so an unset field stays null. Under Gson's default settings
     * null fields are left out of the JSON rather than sent as 0 or false.
     */
    @SerializedName("accessToken")
    @Expose
    private String accessToken;
    /**
     * activationDate is a plain String, so its format is whatever the caller supplies; nothing
     * here parses or checks it.
     */
    @SerializedName("activationDate")
    @Expose
    private String activationDate;
    @SerializedName("cardId")
    @Expose
    private Integer cardId;
    @SerializedName("createdBy")
    @Expose
    private String createdBy;
    @SerializedName("customerEmail")
    @Expose
    private String customerEmail;
    @SerializedName("customerId")
    @Expose
    private String customerId;
    /**
     * The JSON key keeps the mixed-case spelling disCountValue exactly, and renaming the
     * annotation changes the key in the output.
     */
    @SerializedName("disCountValue")
    @Expose
    private Double disCountValue;
    @SerializedName("numberOfTicket")
    @Expose
    private Integer numberOfTicket;
    @SerializedName("orderType")
    @Expose
    private Integer orderType;
    @SerializedName("paymentWay")
    @Expose
    private Integer paymentWay;
    /**
     * preferredStation and routeID are independent Integer ids; this class never checks one
     * against the other.
     */
    @SerializedName("preferredStation")
    @Expose
    private Integer preferredStation;
    @SerializedName("routeID")
    @Expose
    private Integer routeID;
    /**
     * totalAmount is stored as given and is not derived here from numberOfTicket or disCountValue.
     */
    @SerializedName("totalAmount")
    @Expose
    private Double totalAmount;
    @SerializedName("voucherId")
    @Expose
    private Integer voucherId;

    public String getAccessToken() {
        return accessToken;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public Integer getCardId() {
        return cardId;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCustomerEmail() {
        return customerEmail;
    }

    public String getCustomerId() {
        return customerId;
    }

    public Double getDisCountValue() {
        return disCountValue;
    }

    public Integer getNumberOfTicket() {
        return numberOfTicket;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public Integer getPaymentWay() {
        return paymentWay;
    }

    public Integer getPreferredStation() {
        return preferredStation;
    }

    public Integer getRouteID() {
        return routeID;
    }

    public Double getTotalAmount() {
        return totalAmount;
    }

    public Integer getVoucherId() {
        return voucherId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCustomerEmail(String customerEmail) {
        this.customerEmail = customerEmail;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDisCountValue(Double disCountValue) {
        this.disCountValue = disCountValue;
    }

    public void setNumberOfTicket(Integer numberOfTicket) {
        this.numberOfTicket = numberOfTicket;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public void setPaymentWay(Integer paymentWay) {
        this.paymentWay = paymentWay;
    }

    public void setPreferredStation(Integer preferredStation) {
        this.preferredStation = preferredStation;
    }

    public void setRouteID(Integer routeID) {
        this.routeID = routeID;
    }

    public void setTotalAmount(Double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setVoucherId(Integer voucherId) {
        this.voucherId = voucherId;
    }

}
