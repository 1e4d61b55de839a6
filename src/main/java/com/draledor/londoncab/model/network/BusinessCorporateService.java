/*
 * Declares the Retrofit calls for business corporate rides: products, active and past rides,
 * creating on-demand and shift requests, cancelling, shifts, pending approvals, status updates and
 * settings. Every call wraps its payload in GeneralResponse, so the result can go through
 * ResponseHandling.checkAndHandleResponse before getModel is read.
 */
package com.draledor.londoncab.model.network;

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

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BusinessCorporateService {

    /**
     * The Java parameter is named phone but its value is sent as the customerId query.
     */
    @GET("Customer/availableProducts")
    Call<GeneralResponse<BusinessCorporateProducts>>  getBCAvailableProducts(@Query("customerId") String phone);

    @GET("Customer/activeRides")
    Call<GeneralResponse<BCRidesResponse>>  getActiveRidesRequest(@Query("customerId") String phone);

    /**
     * Paged history; pageNumber and pageSize are sent as given, with no defaults here.
     */
    @GET("Customer/ridesHistory")
    Call<GeneralResponse<BCRidesResponse>>  getHistoryRidesRequest(@Query("customerId") String phone ,
                                                                   @Query("pageNumber") int pageNumber,
                                                                   @Query("pageSize") int pageSize);

    /**
     * Both create calls answer with CreateBCShiftRideResponse, as do cancel and updateStatus.
     */
    @POST("OnDemand/onDemandRequest")
    Call<GeneralResponse<CreateBCShiftRideResponse>>  createBCSpecialRideRequest(@Body CreateBCSpecialRideRequest createBCSpecialRideRequest);

    @POST("Shift/dynamicShiftRequest")
    Call<GeneralResponse<CreateBCShiftRideResponse>>  createBCShiftRideRequest(@Body CreateBCShiftRideRequest createBCShiftRequest);

    /**
     * A POST whose arguments all go in the query string, with no body.
     */
    @POST("CorporateRequest/cancel")
    Call<GeneralResponse<CreateBCShiftRideResponse>>  cancelRideRequest(@Query("requestId") int requestId,
                                                                        @Query("requestType") int requestType,
                                                                        @Query("userId") String userId);

    @GET("Shift/availableDynamicShifts")
    Call<GeneralResponse<BCAvailableShiftResponse>>  getAvailableShifts(@Query("customerId") String customerId);

    /**
     * The payload is a list, looked up by manager id rather than customer id.
     */
    @GET("OnDemand/pendingApproval")
    Call<GeneralResponse<List<PendingApprovalRequestModel>>>  getPendingApprovalRequests(@Query("managerId") String managerId);

    @POST("OnDemand/updateStatus")
    Call<GeneralResponse<CreateBCShiftRideResponse>>  updateRequestStatus(@Body BCUpdateRequestStatus updateRequestStatus);

    @GET("Common/setting")
    Call<GeneralResponse<BusinessCorpSetting>>  getSetting();

}
