/*
 * Holds a wallet reply parsed by Gson: the balance plus the fees for cancelled and no-show trips.
 * All three are doubles.
 */
package com.draledor.londoncab.model.beans.account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
* Wallet object to parse the json from server
 */
public class Wallet {

    /**
     * A double left at its default, so a reply missing this key reads as 0.0 rather than failing.
     */
    @Expose
    @SerializedName("balance")
    private double balance;

    @Expose
    @SerializedName("cancelledTripsFees")
    private double cancelledTripsFees;

    @Expose
    @SerializedName("noShowTripsFees")
    private double noShowTripsFees;

    public double getBalance() {
        return balance;
    }

    public double getCancelledTripsFees() {
        return cancelledTripsFees;
    }

    public double getNoShowTripsFees() {
        return noShowTripsFees;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setCancelledTripsFees(double cancelledTripsFees) {
        this.cancelledTripsFees = cancelledTripsFees;
    }

    public void setNoShowTripsFees(double noShowTripsFees) {
        this.noShowTripsFees = noShowTripsFees;
    }
}
