/*
 * Three GounaFF calls, covering a wallet top-up and the pricing and saving of trip lists, each
 * handed with its callback to the inherited processCall.
 */
package com.draledor.londoncab.model.source;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.account.Wallet;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.dtos.response.PaymentData;
import com.draledor.londoncab.model.network.ServiceGenerator;

import java.util.List;

public class GounaFFDataSource extends BaseDataSource {

    /**
     * Takes the same inputs as CustomersDataSource.addToBalance, but calls the addToBalanceGFF
     * endpoint.
     */
    public void addToBalanceGFF(String aid, double amountToBeAdded, String adyenTransRef, DataCallback<Wallet> callback) {
        processCall(ServiceGenerator.createLondonCabService().addToBalanceGFF(aid, amountToBeAdded, adyenTransRef), callback);
    }

    /**
     * The whole list goes out in one request, and the priced result comes back as a list of Trip.
     */
    public void getGFFTripPrice(List<Trip> trip, DataCallback<List<Trip>> callback) {
        processCall(ServiceGenerator.createLondonCabService().getGFFTripPrice(trip), callback);
    }

    /**
     * Saving the same kind of list yields PaymentData instead of trips.
     */
    public void saveGFFTrip(List<Trip> trip, DataCallback<PaymentData> callback) {
        processCall(ServiceGenerator.createLondonCabService().saveGFFTrip(trip), callback);
    }

}
