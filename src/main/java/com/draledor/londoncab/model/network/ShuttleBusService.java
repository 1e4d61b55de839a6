/*
 * Declares the shuttle-bus HTTP endpoints as a Retrofit interface, which createShuttleBusService
 * in ServiceGenerator turns into a working proxy. Each method returns a Call, and no request is
 * sent until the caller executes or enqueues it. Every response body is wrapped in
 * GeneralResponse, with the payload type given per endpoint.
 */
package com.draledor.londoncab.model.network;

import com.draledor.londoncab.model.beans.shuttlebus.ShuttleRoute;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleSetting;
import com.draledor.londoncab.model.dtos.requests.AddShuttleBusTicketRequest;
import com.draledor.londoncab.model.dtos.response.ShuttleApplyVoucherResponse;
import com.draledor.londoncab.model.dtos.response.ShuttleBookingResponse;
import com.draledor.londoncab.model.dtos.response.ShuttleOrdersResponse;
import com.draledor.londoncab.model.dtos.response.general.GeneralResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShuttleBusService {

    @GET("Route/all")
    Call<GeneralResponse<List<ShuttleRoute>>> getShuttleRoutesRequest();

    /**
     * The id is placed into the path, so an id of 7 requests Route/7.
     */
    @GET("Route/{id}")
    Call<GeneralResponse<ShuttleRoute>> getShuttleRouteDetailsRequest(@Path("id") int id);

    @GET("Setting")
    Call<GeneralResponse<ShuttleSetting>> getShuttleSettingRequest();


    @POST("Order")
    Call<GeneralResponse<ShuttleBookingResponse>> bookShuttleBusTicketRequest(
            @Body AddShuttleBusTicketRequest addShuttleBusTicketRequest);

    /**
     * Each argument becomes a query parameter under the exact name written in its annotation, so
     * these key strings must match what the server expects.
     */
    @GET("DiscountCode/IsValidVoucher")
    Call<GeneralResponse<ShuttleApplyVoucherResponse>> isValidVoucherRequest(@Query("VoucherCode") String voucherCode,
                                                                              @Query("cutomerId") String cutomerId,
                                                                              @Query("ActivationDate") String ActivationDate,
                                                                              @Query("Amount") double Amount);


    @GET("Order/GetCustomerOrders")
    Call<GeneralResponse<ShuttleOrdersResponse>> getCustomerOrdersRequest(
            @Query("customerId") String customerId
    );


}
