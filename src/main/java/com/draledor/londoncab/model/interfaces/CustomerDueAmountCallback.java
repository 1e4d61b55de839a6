/*
 * Callback given the customer's due amount and its payment limit.
 */
package com.draledor.londoncab.model.interfaces;

public interface CustomerDueAmountCallback {
    void hasDueAmount(double customerDueAmount, double dueAmountPaymentLimit);
}
