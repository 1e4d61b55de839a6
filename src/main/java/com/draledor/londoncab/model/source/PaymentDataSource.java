package com.draledor.londoncab.model.source;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.dtos.response.PaymentData;
import com.draledor.londoncab.model.network.ServiceGenerator;

import java.util.List;

/**
 * Card and payment endpoints. Calls that act on one card, deleting it or making it the default,
 * take a numeric card id. Listing, adding, default lookup, clearing and token requests take the
 * customer id. The payment auth key is keyed by phone number.
 */
public class PaymentDataSource extends BaseDataSource {

    /**
     * The result of adding a card is delivered as an Integer.
     */
    public void addCreditCard(String aid, CreditCard creditCard, DataCallback<Integer> callback) {
        processCall(ServiceGenerator.createLondonCabService().addCreditCard(aid, creditCard), callback);
    }

    /**
     * Clears the default payment method by customer id, while setting one takes a card id.
     */
    public void clearDefaultPaymentMethod(String aid, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().clearDefaultPaymentMethod(aid), callback);
    }

    public void deleteCridetCard(long cardID, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().deleteCridetCard(cardID), callback);
    }

    public void getCreditCards(String aid, DataCallback<List<CreditCard>> callback) {
        processCall(ServiceGenerator.createLondonCabService().getCreditCards(aid), callback);
    }

    public void getDefaultCreditCard(String aid, DataCallback<CreditCard> callback) {
        processCall(ServiceGenerator.createLondonCabService().getDefaultCreditCard(aid), callback);
    }

    public void getLannotixToken(String aid, DataCallback<PaymentData> callback) {
        processCall(ServiceGenerator.createLondonCabService().getLannotixToken(aid), callback);
    }

    /**
     * The only call here keyed by phone number instead of a customer or card id, returning a
     * String.
     */
    public void getPaymentAuthKey(String phoneNumber, DataCallback<String> callback) {
        processCall(ServiceGenerator.createLondonCabService().getPaymentAuthKey(phoneNumber), callback);
    }

    /**
     * The method name differs from the service method it calls, setDefultCridetCard.
     */
    public void setDefultPaymentMethod(long cardID, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().setDefultCridetCard(cardID), callback);
    }

}
