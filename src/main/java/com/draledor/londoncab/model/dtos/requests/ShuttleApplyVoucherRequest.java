/*
 * Holds the customer id, voucher code, amount and activation date sent when applying a shuttle
 * voucher; with no Gson annotations, the Java field names serve as the JSON keys.
 */
package com.draledor.londoncab.model.dtos.requests;

public class ShuttleApplyVoucherRequest {

    private String activationDate;
    /**
     * Amount is a boxed Double, so it stays null when never set.
     */
    private Double amount;
    private String customerId;
    private String voucherCode;

    public String getActivationDate() {
        return activationDate;
    }

    public Double getAmount() {
        return amount;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

}
