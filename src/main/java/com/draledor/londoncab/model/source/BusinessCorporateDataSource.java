/*
 * Builds the business-corporate ride requests: creating shift and special rides, cancelling them,
 * changing request status, and reading rides, shifts, products, settings and pending approvals.
 * Most reads take the customer ID from the customer saved in preferences, so the saved customer
 * must be loaded first for them to name a customer. Every call goes through
 * processBusinessCorpCall, so a 4xx reply triggers the shared token refresh and replay, and
 * success depends on the reply carrying a model. Only the products request turns that null-model
 * check off.
 */
package com.draledor.londoncab.model.source;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.businesscorporate.BCAvailableShiftResponse;
import com.draledor.londoncab.model.beans.businesscorporate.BusinessCorpSetting;
import com.draledor.londoncab.model.beans.businesscorporate.BusinessCorporateProducts;
import com.draledor.londoncab.model.beans.businesscorporate.PendingApprovalRequestModel;
import com.draledor.londoncab.model.dtos.requests.BCUpdateRequestStatus;
import com.draledor.londoncab.model.dtos.requests.CreateBCShiftRideRequest;
import com.draledor.londoncab.model.dtos.requests.CreateBCSpecialRideRequest;
import com.draledor.londoncab.model.dtos.response.BCRidesResponse;
import com.draledor.londoncab.model.dtos.response.CreateBCShiftRideResponse;
import com.draledor.londoncab.model.dtos.response.general.GeneralResponse;
import com.draledor.londoncab.model.network.ServiceGenerator;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import java.util.List;

import retrofit2.Call;

public class BusinessCorporateDataSource extends BaseDataSource {

    /**
     * orderStatus and reason are passed to the service as given; the reply is read as a
     * CreateBCShiftRideResponse.
     */
    public void cancelRideRequest(int bcBookingID, int orderStatus, String reason,
                                  final DataCallback<CreateBCShiftRideResponse> callback) {
        Call<GeneralResponse<CreateBCShiftRideResponse>> call = ServiceGenerator.createBusinessCorporateService().cancelRideRequest(bcBookingID, orderStatus,
                reason);

        processBusinessCorpCall(call, callback);
    }

    public void createBCShiftRide(CreateBCShiftRideRequest request, final DataCallback<CreateBCShiftRideResponse> callback) {
        Call<GeneralResponse<CreateBCShiftRideResponse>> call = ServiceGenerator.createBusinessCorporateService().createBCShiftRideRequest(request);
        processBusinessCorpCall(call, callback);
    }

    public void createBCSpecialRide(CreateBCSpecialRideRequest request, final DataCallback<CreateBCShiftRideResponse> callback) {
        Call<GeneralResponse<CreateBCShiftRideResponse>> call = ServiceGenerator.createBusinessCorporateService().createBCSpecialRideRequest(request);
        processBusinessCorpCall(call, callback);
    }

    public void getActiveRides(final DataCallback<BCRidesResponse> callback) {

        // With no saved customer the ID stays null and is passed to the service as null;
        // loadCustomer is read twice, once to test and once to read the ID.
        String customerID = null;
        if (PreferencesHandler.loadCustomer() != null) {
            customerID = PreferencesHandler.loadCustomer().getCustomerID();
        }
        Call<GeneralResponse<BCRidesResponse>> call = ServiceGenerator.createBusinessCorporateService().getActiveRidesRequest(customerID);
        processBusinessCorpCall(call, callback);
    }

    public void getAvailableShifts(final DataCallback<BCAvailableShiftResponse> callback) {
        String customerID = null;
        if (PreferencesHandler.loadCustomer() != null) {
            customerID = PreferencesHandler.loadCustomer().getCustomerID();
        }
        Call<GeneralResponse<BCAvailableShiftResponse>> call = ServiceGenerator.createBusinessCorporateService().getAvailableShifts(customerID);
        processBusinessCorpCall(call, callback);
    }

    public void getBCAvailableProducts(final DataCallback<BusinessCorporateProducts> callback) {
        String customerID = null;
        if (PreferencesHandler.loadCustomer() != null) {
            customerID = PreferencesHandler.loadCustomer().getCustomerID();
        }
        Call<GeneralResponse<BusinessCorporateProducts>> call = ServiceGenerator.createBusinessCorporateService().getBCAvailableProducts(customerID);
        // The null-model check is off here, so a reply with no products model is still delivered
        // as success, with a null model.
        processBusinessCorpCall(call, callback, false);
    }

    public void getBCSetting(final DataCallback<BusinessCorpSetting> callback) {
        Call<GeneralResponse<BusinessCorpSetting>> call = ServiceGenerator.createBusinessCorporateService().getSetting();
        processBusinessCorpCall(call, callback);
    }

    /**
     * Active rides ignore pageNum and itemsPerPage; only the history request is paged.
     */
    public void getCustomerRides(boolean isActiveRides,int pageNum, int itemsPerPage, final DataCallback<BCRidesResponse> callback) {
        if (isActiveRides) {
            getActiveRides(callback);
        } else {
            getHistoryRides(pageNum,itemsPerPage, callback);
        }
    }

    public void getHistoryRides(int pageNum, int itemsPerPage, final DataCallback<BCRidesResponse> callback) {
        String customerID = null;
        if (PreferencesHandler.loadCustomer() != null) {
            customerID = PreferencesHandler.loadCustomer().getCustomerID();
        }
        // pageNum and itemsPerPage are forwarded unchanged, so the service's own paging rules
        // apply.
        Call<GeneralResponse<BCRidesResponse>> call = ServiceGenerator.createBusinessCorporateService().getHistoryRidesRequest(customerID,pageNum,itemsPerPage);
        processBusinessCorpCall(call, callback);

    }

    public void getPendingApprovalRequests(final DataCallback<List<PendingApprovalRequestModel>> callback) {
        String customerID = null;
        if (PreferencesHandler.loadCustomer() != null) {
            customerID = PreferencesHandler.loadCustomer().getCustomerID();
        }
        Call<GeneralResponse<List<PendingApprovalRequestModel>>> call = ServiceGenerator.createBusinessCorporateService().getPendingApprovalRequests(customerID);
        processBusinessCorpCall(call, callback);
    }

    /**
     * The reply to a status change is read as the same response type used for creating and
     * cancelling rides.
     */
    public void updateRequestStatus(BCUpdateRequestStatus bcUpdateRequestStatus, final DataCallback<CreateBCShiftRideResponse> callback) {
        Call<GeneralResponse<CreateBCShiftRideResponse>> call = ServiceGenerator.createBusinessCorporateService().updateRequestStatus(bcUpdateRequestStatus);
        processBusinessCorpCall(call, callback);
    }

}
