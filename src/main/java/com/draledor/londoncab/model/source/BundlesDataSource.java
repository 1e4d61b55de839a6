/*
 * Fetches a customer's bundles and the state of their active bundle from the app's main service.
 * Each request goes through processCall without a token fetch, so a 4xx reply starts the shared
 * refresh-and-replay and the body status decides success.
 */
package com.draledor.londoncab.model.source;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.booking.Bundle;
import com.draledor.londoncab.model.dtos.response.ActiveBundleStatusResponse;
import com.draledor.londoncab.model.dtos.response.general.GeneralResponse;
import com.draledor.londoncab.model.network.ServiceGenerator;

import java.util.List;

import retrofit2.Call;

public class BundlesDataSource extends BaseDataSource {

    public void getActiveBundleStatus(String customerId, DataCallback<ActiveBundleStatusResponse> callback) {
        Call<GeneralResponse<ActiveBundleStatusResponse>> call = ServiceGenerator.createLondonCabService().getActiveBundleStatus(customerId);
        processCall(call, callback);
    }

    /**
     * The list of bundles is delivered as the Result's model when the body status is in the 200s.
     */
    public void getBundles(String customerID, DataCallback<List<Bundle>> callback) {
        Call<GeneralResponse<List<Bundle>>> call = ServiceGenerator.createLondonCabService().getBundles(customerID);
        processCall(call, callback);
    }

}
