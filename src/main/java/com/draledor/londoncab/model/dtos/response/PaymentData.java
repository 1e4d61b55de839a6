/*
 * Holds the three values a payment response returns, an auth key, a ticket id and a transaction
 * reference, mapped by Gson from auth_key, ticket_id and transaction_ref.
 */
package com.draledor.londoncab.model.dtos.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentData {

    @SerializedName("auth_key")
    @Expose
    private String authKey;
    @SerializedName("ticket_id")
    @Expose
    private String ticketId;
    @SerializedName("transaction_ref")
    @Expose
    private String transactionRef;

    public String getAuthKey() {
        return authKey;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getTransactionRef() {
        return transactionRef;
    }

    public void setAuthKey(String authKey) {
        this.authKey = authKey;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setTransactionRef(String transactionRef) {
        this.transactionRef = transactionRef;
    }

}
