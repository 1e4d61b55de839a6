/*
 * Callback asking for a card CVV, given the direct payment settings to use.
 */
package com.draledor.londoncab.model.interfaces;

import com.draledor.londoncab.model.beans.payment.DirectPaymentModel;

import java.util.List;

public interface TripPaymentCallback {
    void enterCardCVV(List<DirectPaymentModel> directPaymentModels);
}
