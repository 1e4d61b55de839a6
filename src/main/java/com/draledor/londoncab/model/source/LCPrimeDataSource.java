/*
 * Handles the prime subscription endpoints. Four methods get the customer id by reading the stored
 * customer through PreferencesHandler.loadCustomer(). The two catalog calls, cancellation reasons
 * and program details, send no id. Every method hands its call and callback to the inherited
 * processCall.
 */
package com.draledor.londoncab.model.source;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.general.GeneralModel;
import com.draledor.londoncab.model.beans.lcprime.CustomerSubscription;
import com.draledor.londoncab.model.beans.lcprime.PrimeProgram;
import com.draledor.londoncab.model.beans.lcprime.PrimeSectionItem;
import com.draledor.londoncab.model.network.ServiceGenerator;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import java.util.List;

public class LCPrimeDataSource extends BaseDataSource {

    /**
     * loadCustomer is called twice, once for the null test and once to read the id. If no customer
     * is stored, aid is null and the call is still built and passed on with that null id.
     */
    public void activeSubscription(int targetId, long creditCardId, int Type, DataCallback<GeneralModel> callback) {
        String aid = PreferencesHandler.loadCustomer() != null ? PreferencesHandler.loadCustomer().getCustomerID() : null;
        processCall(ServiceGenerator.createLondonCabService().activeSubscription(aid, targetId, creditCardId, Type), callback);
    }

    public void cancelActiveSubscription(int customerSubscriptionID, int reasonId, String comment, DataCallback<GeneralModel> callback) {
        String aid = PreferencesHandler.loadCustomer() != null ? PreferencesHandler.loadCustomer().getCustomerID() : null;
        processCall(ServiceGenerator.createLondonCabService().cancelActiveSubscription(aid, customerSubscriptionID, reasonId, comment), callback);
    }

    /**
     * Uses the same aid lookup, but calls the endpoint named checkCustomerSubscriptionStatus.
     */
    public void getCustomerSubscription(DataCallback<CustomerSubscription> callback) {
        String aid = PreferencesHandler.loadCustomer() != null ? PreferencesHandler.loadCustomer().getCustomerID() : null;
        processCall(ServiceGenerator.createLondonCabService().checkCustomerSubscriptionStatus(aid), callback);
    }

    public void getPrimeCancellationReasons(DataCallback<List<PrimeSectionItem>> callback) {
        processCall(ServiceGenerator.createLondonCabService().getPrimeCancellationReasons(), callback);
    }

    public void getPrimeProgramDetails(DataCallback<PrimeProgram> callback) {
        processCall(ServiceGenerator.createLondonCabService().getPrimeProgramDetails(), callback);
    }

    /**
     * Uses the same aid lookup as above, with the card id and type passed through unchanged.
     */
    public void updateSubscriptionDefaultPaymentMethod(long newCard, int type, DataCallback<GeneralModel> callback) {
        String aid = PreferencesHandler.loadCustomer() != null ? PreferencesHandler.loadCustomer().getCustomerID() : null;
        processCall(ServiceGenerator.createLondonCabService().updateSubscriptionDefaultPaymentMethod(aid, newCard, type), callback);
    }

}
