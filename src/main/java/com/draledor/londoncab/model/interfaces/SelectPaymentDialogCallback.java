/*
 * Callback for cancelling or going to the payment page.
 */
package com.draledor.londoncab.model.interfaces;

public interface SelectPaymentDialogCallback {
    void cancel();
    void goToPaymentPage();
}
