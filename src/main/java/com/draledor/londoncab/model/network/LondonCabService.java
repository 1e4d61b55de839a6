/*
 * Declares the Retrofit endpoints of the booking backend: each method maps to one HTTP request.
 * The verb and relative path come from its annotation, @Path values fill the URL template, @Query
 * values become query parameters, and @Body objects are serialized by the converter of the
 * Retrofit instance that implements it. Nothing is sent until a caller gets the proxy from
 * Retrofit.create and executes or enqueues the returned Call, which runs at most once, so a repeat
 * needs clone(). Successful replies are decoded into a GeneralResponse holding the declared
 * payload type. All paths lack a leading slash, so they resolve under the base URL's path, e.g.
 * "trips" against the API.V4 base from NetworkBuilder gives .../API.V4/api/v1.0/trips.
 */
package com.draledor.londoncab.model.network;

import com.draledor.londoncab.model.beans.account.CheckNewCustomerVoucher;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.account.Points;
import com.draledor.londoncab.model.beans.account.Referral;
import com.draledor.londoncab.model.beans.account.VerifyPhoneNumber;
import com.draledor.londoncab.model.beans.account.Wallet;
import com.draledor.londoncab.model.beans.booking.Bundle;
import com.draledor.londoncab.model.beans.booking.Cab;
import com.draledor.londoncab.model.beans.booking.TrackingStatus;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.booking.Voucher;
import com.draledor.londoncab.model.beans.booking.cartypes.CarType;
import com.draledor.londoncab.model.beans.feedback.CustomerFeedback;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;
import com.draledor.londoncab.model.beans.general.Entity;
import com.draledor.londoncab.model.beans.general.GeneralModel;
import com.draledor.londoncab.model.beans.general.MinBookingDateModel;
import com.draledor.londoncab.model.beans.lcprime.CustomerSubscription;
import com.draledor.londoncab.model.beans.lcprime.PrimeProgram;
import com.draledor.londoncab.model.beans.lcprime.PrimeSectionItem;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.beans.places.Airport;
import com.draledor.londoncab.model.beans.places.Area;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.beans.places.LandmarkType;
import com.draledor.londoncab.model.dtos.requests.AppInfoRequest;
import com.draledor.londoncab.model.dtos.requests.AuthVerificationBody;
import com.draledor.londoncab.model.dtos.requests.CancelTripRequest;
import com.draledor.londoncab.model.dtos.requests.ChangePasswordRequest;
import com.draledor.londoncab.model.dtos.requests.EditTripRequest;
import com.draledor.londoncab.model.dtos.requests.LoginRequest;
import com.draledor.londoncab.model.dtos.response.ActiveBundleStatusResponse;
import com.draledor.londoncab.model.dtos.response.PaymentData;
import com.draledor.londoncab.model.dtos.response.general.GeneralResponse;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LondonCabService {

    /**
     * Retrofit percent-encodes path values, so a customer id containing "/" becomes %2F instead of
     * adding a path segment.
     */
    @GET("subscription/{customerId}/CheckCustomerSubscriptionStatus")
    Call<GeneralResponse<CustomerSubscription>> checkCustomerSubscriptionStatus(@Path("customerId") String customerId);

    /**
     * Parameterless GET; a refresh must call this method again or clone the earlier Call, since
     * one Call cannot be executed twice.
     */
    @GET("subscription/GetProgramDetails")
    Call<GeneralResponse<PrimeProgram>> getPrimeProgramDetails();

    @GET("subscription/CancellationReasons")
    Call<GeneralResponse<List<PrimeSectionItem>>> getPrimeCancellationReasons();

    /**
     * POST with no body: all three ids ride in the query string in declaration order, e.g. 2, 15
     * and 0 give ?packageId=2&paymentAccessTokenId=15&packagesRegistrationId=0. They are
     * primitives, so none can be omitted.
     */
    @POST("subscription/{customerId}/ActivateSubscription")
    Call<GeneralResponse<GeneralModel>> activeSubscription(@Path("customerId") String customerId, @Query("packageId") int packageId,
                                                           @Query("paymentAccessTokenId") long paymentAccessTokenId,
                                                           @Query("packagesRegistrationId") int packagesRegistrationId);

    /**
     * Same query-only POST shape as activeSubscription, without the package id; the long token id
     * is written as plain decimal text.
     */
    @POST("subscription/{customerId}/UpdateDefaultPaymentMethod")
    Call<GeneralResponse<GeneralModel>> updateSubscriptionDefaultPaymentMethod(@Path("customerId") String customerId,
                                                                               @Query("paymentAccessTokenId") long paymentAccessTokenId,
                                                                               @Query("packagesRegistrationId") int packagesRegistrationId);


    /**
     * cancellationText is free text in the query string, so Retrofit percent-encodes its spaces
     * and reserved characters. Passing null drops it, while both int ids are always present.
     */
    @POST("subscription/{customerId}/CancelActiveSubscription")
    Call<GeneralResponse<GeneralModel>> cancelActiveSubscription(@Path("customerId") String customerId,
                                                                 @Query("packagesRegistrationId") int packagesRegistrationId,
                                                                 @Query("cancellationReasonId") int cancellationReasonId,
                                                                 @Query("cancellationText") String cancellationText);


    /**
     * Sends the AuthVerificationBody as JSON and expects the same VerifyPhoneNumber payload type
     * that verifyPhoneNumberRequest returns.
     */
    @POST("settings/verimail")
    Call<GeneralResponse<VerifyPhoneNumber>> verifyEmailRequest(@Body AuthVerificationBody verificationBody);

    /**
     * Combines a path id with a JSON body; both must be non-null for the request to be built.
     */
    @POST("customers/{customerId}/appinfo")
    Call<GeneralResponse<Boolean>> sendAppInfo(@Path("customerId") String customerId, @Body AppInfoRequest appInfoRequest);

    /**
     * The mobile number is encoded as a path segment, while the country code is a separate query
     * parameter that disappears from the URL when null.
     */
    @GET("customers/{mobile}/check")
    Call<GeneralResponse<Customer>> checkCustomer(@Path("mobile") String mobile,@Query("countryCode") String countryCode);

    /**
     * A POST with no body at all; the phone number in the path is its only input.
     */
    @POST("settings/verinum/{phoneNumber}")
    Call<GeneralResponse<VerifyPhoneNumber>> verifyPhoneNumberRequest(@Path("phoneNumber") String phoneNumber);

    /**
     * Customer serves as both request body and response payload. A default Gson instance skips
     * null fields, so unset fields are absent from the JSON rather than sent as null.
     */
    @POST("customers")
    Call<GeneralResponse<Customer>> register(@Body Customer customer);

    @POST("customers/login")
    Call<GeneralResponse<Customer>> login(@Body LoginRequest loginRequest);

    /**
     * With the Gson converter a String body is written as a JSON string literal, so a password abc
     * goes out as the five characters "abc", quotes included.
     */
    @POST("customers/{userId}/password/set")
    Call<GeneralResponse<Boolean>> forgetPassword(@Path("userId") String userId, @Body String newPassword);

    @POST("customers/{customerId}/password/change")
    Call<GeneralResponse<Boolean>> changePassword(@Path("customerId") String customerId, @Body ChangePasswordRequest changePasswordRequest);

    /**
     * Coordinates are written into the path with String.valueOf, so 30.05 and 31.23 give
     * locations/30.05/31.23/area. A magnitude below 0.001 switches to scientific notation such as
     * 1.0E-4.
     */
    @GET("locations/{lat}/{lng}/area")
    Call<GeneralResponse<Area>> getArea(@Path("lat") double lat, @Path("lng") double lng);

    @GET("customers/{customerId}/Balance")
    Call<GeneralResponse<Wallet>> getBalance(@Path("customerId") String customerId);

    @POST("customers/{CustomerId}/AddToBalance")
    Call<GeneralResponse<Wallet>> addToBalance(@Path("CustomerId") String customerId,
                                               @Query("amount") double amount,
                                               @Query("token") String token);

    /**
     * Reads the same Wallet payload type as getBalance, from a different path.
     */
    @GET("customers/{customerId}/CheckIfCustomerHasDueAmount")
    Call<GeneralResponse<Wallet>> checkIfCustomerHasDueAmount(@Path("customerId") String customerId);


    /**
     * A fixed path with no inputs that yields the same Landmark list type as getLandmarks and
     * searchLandmarks.
     */
    @GET("locations/Gouna")
    Call<GeneralResponse<List<Landmark>>> getGounaLocations();

    @GET("locations/addresses/{customerId}")
    Call<GeneralResponse<List<Landmark>>> getLandmarks(@Path("customerId") String customerId);

    /**
     * This DELETE carries no body; only the landmark id in the path selects the target.
     */
    @DELETE("locations/landmarks/{LandmarkId}/delete")
    Call<GeneralResponse<Boolean>> deleteLandMark(@Path("LandmarkId") String LandmarkId);

    /**
     * The boolean fills the last segment as the text true or false; the three placeholders are
     * filled by name.
     */
    @PUT("locations/landmarks/{landmarkId}/{customerId}/{isFavorite}")
    Call<GeneralResponse<Boolean>> setFavouriteLandmark(@Path("landmarkId") String landmarkId, @Path("customerId") String customerId,@Path("isFavorite") boolean isFavorite);


    /**
     * POSTs the landmark as JSON keyed by customer, whereas editLandmark PUTs the same type keyed
     * by landmark id.
     */
    @POST("locations/landmarks/{customerId}")
    Call<GeneralResponse<Boolean>> saveLandmark(@Path("customerId") String customerId, @Body Landmark landmark);

    /**
     * The search text is a path segment, so characters outside the path-safe set are
     * percent-encoded and a "/" cannot split it. Page 2 with Limit 20 appends
     * ?customerid=...&Page=2&Limit=20, with customerid dropped when null.
     */
    @GET("locations/search/{query}")
    Call<GeneralResponse<List<Landmark>>> searchLandmarks(@Path("query") String query, @Query("customerid") String customerId, @Query("Page") int pageNumber,
                                                          @Query("Limit") int limitSearchResult);

    @GET("settings/landmarktypes")
    Call<GeneralResponse<List<LandmarkType>>> getLandmarkType();

    @PUT("locations/landmarks/{LandmarkId}")
    Call<GeneralResponse<Boolean>> editLandmark(@Path("LandmarkId") String landmarkId, @Body Landmark landmark);


    /**
     * getAirports reads the whole list, while getAirport below fetches one entry by the id placed
     * in the path.
     */
    @GET("locations/airports")
    Call<GeneralResponse<List<Airport>>> getAirports();

    @GET("locations/airports/{Id}")
    Call<GeneralResponse<Airport>> getAirport(@Path("Id") String id);

    @GET("trips/CarTypes")
    Call<GeneralResponse<List<CarType>>> getCarsTypes(@Query("PickupLat") double pickupLat, @Query("PickupLong") double pickupLong,
                                                      @Query("DropoffLat") double dropoffLat, @Query("DropoffLong") double dropoffLong);

    /**
     * Adds customer, pickup time and ForRideNow to the getCarsTypes query. ForRideNow is an int,
     * so the flag goes as 0 or 1 rather than true or false. pickupDateTime is sent in whatever
     * text form the caller formats.
     */
    @GET("trips/CarTypesByDate")
    Call<GeneralResponse<List<CarType>>> getCarTypesByDate(@Query("PickupLat") double pickupLat, @Query("PickupLong") double pickupLong,
                                                           @Query("DropoffLat") double dropoffLat, @Query("DropoffLong") double dropoffLong,
                                                           @Query("CustomerId") String customerId, @Query("PickupDateTime") String pickupDateTime
            , @Query("ForRideNow") int forRideNow);

    /**
     * Adds GetAllCarTypes, another int flag, after the getCarTypesByDate parameters, giving seven
     * query parameters in declaration order.
     */
    @GET("trips/CarTypesWithFilters")
    Call<GeneralResponse<List<CarType>>> getCarTypesWithFilters(@Query("PickupLat") double pickupLat, @Query("PickupLong") double pickupLong,
                                                                @Query("DropoffLat") double dropoffLat, @Query("DropoffLong") double dropoffLong,
                                                                @Query("CustomerId") String customerId,
                                                                @Query("PickupDateTime") String pickupDateTime,
                                                                @Query("ForRideNow") int forRideNow,
                                                                @Query("GetAllCarTypes") int GetAllCarTypes);


    /**
     * carTypeId and customerId are Strings, so either is omitted when null, while the four
     * coordinates are always sent.
     */
    @GET("drivers/booknow/nearestdrivers")
    Call<GeneralResponse<List<Cab>>> getNearestCabs(@Query("PickupLat") double pickupLat, @Query("PickupLong") double pickupLong,
                                                    @Query("DropoffLat") double dropoffLat, @Query("DropoffLong") double dropoffLong,
                                                    @Query("CarTypeId") String carTypeId, @Query("CustomerId") String customerId);

    /**
     * Both area ids are nullable query Strings; the payload is a bare String rather than a
     * MinBookingDateModel.
     */
    @GET("settings/minbookingdate")
    Call<GeneralResponse<String>> getMinBookingDate(@Query("FromAreaId")String fromAreaId,@Query("ToAreaId")String ToAreaId);

    /**
     * Takes the same inputs as getMinBookingDate but decodes the reply into a MinBookingDateModel.
     */
    @GET("settings/minbookingdatenearestinterval")
    Call<GeneralResponse<MinBookingDateModel>> getMinBookingDateByNearestInterval(@Query("FromAreaId")String fromAreaId,
                                                                                   @Query("ToAreaId")String ToAreaId);

    @GET("settings/booknowexpiry")
    Call<GeneralResponse<String>> getBookNowExpiry();

    /**
     * Adds car type and trip type to the area pair; all four are Strings, so each is left out when
     * null.
     */
    @GET("settings/minbookingdatebytype")
    Call<GeneralResponse<String>> getMinBookingDateByType(@Query("FromAreaId")String fromAreaId,@Query("ToAreaId")String ToAreaId,
                                                          @Query("CarTypeId") String carTypeId,@Query("TripTypeId") String TripTypeId);

    /**
     * Mirrors getMinBookingDateByType but decodes the reply into a MinBookingDateModel.
     */
    @GET("settings/minbookingdatebytypenearestinterval")
    Call<GeneralResponse<MinBookingDateModel>> getMinBookingDateByTypeNearestInterval(@Query("FromAreaId") String fromAreaId,
                                                                                          @Query("ToAreaId") String ToAreaId, @Query("CarTypeId") String carTypeId,
                                                                                          @Query("TripTypeId") String TripTypeId);

    /**
     * Posts the CreditCard as JSON and gets an Integer payload. The delete and set-default calls
     * below instead take a long token id in the path.
     */
    @POST("onlinepayment/accesstoken/{customerId}")
    Call<GeneralResponse<Integer>> addCreditCard(@Path("customerId") String customerId, @Body CreditCard body);

    @DELETE("onlinepayment/accesstoken/{accesstoken}")
    Call<GeneralResponse<Boolean>> deleteCridetCard(@Path("accesstoken") long accesstoken);

    /**
     * PUT with no body; the token id in the path is the only input.
     */
    @PUT("onlinepayment/defaultaccesstoken/{accesstoken}")
    Call<GeneralResponse<Boolean>> setDefultCridetCard(@Path("accesstoken") long accesstoken);

    /**
     * The literal segment clear follows the customer id, and any slash in that id is encoded, so
     * it cannot shift that segment.
     */
    @PUT("onlinepayment/defaultaccesstoken/{customerId}/clear")
    Call<GeneralResponse<Boolean>> clearDefaultPaymentMethod(@Path("customerId") String customerId);

    @GET("onlinepayment/accesstoken/{customerId}")
    Call<GeneralResponse<List<CreditCard>>> getCreditCards(@Path("customerId") String customerId);

    /**
     * The device id fills the path, and the key comes back as a plain String payload.
     */
    @GET("onlinepayment/generateauthkey/{deviceId}")
    Call<GeneralResponse<String>> getPaymentAuthKey(@Path("deviceId") String deviceId);

    /**
     * Posts a Trip and receives PaymentData, not a Trip, whereas updateTripData posts the same
     * type to trips/TripPrice and gets a Trip back.
     */
    @POST("trips")
    Call<GeneralResponse<PaymentData>> addTrip(@Body Trip trip);

    /**
     * UpcommingOnly is sent as true or false. Page 1 with limit 10 appends
     * ?UpcommingOnly=false&Page=1&Limit=10.
     */
    @GET("trips/{CustomerId}/gettrips")
    Call<GeneralResponse<List<Trip>>> getTrips(@Path("CustomerId") String customerId, @Query("UpcommingOnly") boolean upCommingOnly,@Query("Page") int page,@Query("Limit") int limit);

    /**
     * trips/{TripId} is shared by this GET and the PUT in updateTrip; only the HTTP verb tells
     * them apart.
     */
    @GET("trips/{TripId}")
    Call<GeneralResponse<Trip>> getTrip(@Path("TripId") String tripId);

    @GET("trips/{CustomerId}/CheckIfCustomerHasOneClosedTrip")
    Call<GeneralResponse<Boolean>> checkIfCustomerHasOneClosedTrip(@Path("CustomerId")String CustomerId);

    /**
     * Sends an EditTripRequest body rather than a whole Trip and receives the resulting Trip.
     */
    @PUT("trips/{TripId}")
    Call<GeneralResponse<Trip>> updateTrip(@Path("TripId") String tripId, @Body EditTripRequest editTripRequest);

    /**
     * This is a POST carrying a CancelTripRequest body, while cancelLastTrip reaches its path with
     * a bodyless GET keyed by customer.
     */
    @POST("trips/{Id}/cancel")
    Call<GeneralResponse<Boolean>> cancelTrip(@Path("Id") String tripId, @Body CancelTripRequest cancelTripRequest);

    @GET("trips/{customerId}/cancellasttrip")
    Call<GeneralResponse<Boolean>> cancelLastTrip(@Path("customerId") String customerId);

    /**
     * A GET keyed only by customer id; no trip id is passed.
     */
    @GET("trips/{customerId}/booklasttripagain")
    Call<GeneralResponse<Boolean>> bookAgain(@Path("customerId") String customerId);

    @POST("trips/TripPrice")
    Call<GeneralResponse<Trip>> updateTripData(@Body Trip trip);

    @GET("settings/feedbacktypes")
    Call<GeneralResponse<List<FeedbackType>>> getFeedbackTypes();

    /**
     * The two overloads share a Java name but hit different paths; the second one adds
     * isRideNow=true or isRideNow=false.
     */
    @GET("settings/tripcancellationreasons")
    Call<GeneralResponse<List<Entity>>> getCancelTripReasons();

    @GET("settings/tripcancellationreasonsbytriptype")
    Call<GeneralResponse<List<Entity>>> getCancelTripReasons(@Query("isRideNow") boolean isRideNow);

    /**
     * PUTs a full Customer as JSON; as with register, null fields are left out of the body.
     */
    @PUT("customers/{customerId}")
    Call<GeneralResponse<Boolean>> editCustomer(@Path("customerId") String customerId, @Body Customer customer);

    @Multipart
    @POST("customers/{customerId}/profilepicture")
    Call<GeneralResponse<Boolean>> saveProfileImage(@Path("customerId") String customerId,@Part MultipartBody.Part file);

    /**
     * Uses POST rather than DELETE, with the id after a DeleteCustomer segment and no body.
     */
    @POST("customers/DeleteCustomer/{customerId}")
    Call<GeneralResponse<Boolean>> deleteCustomer( @Path("customerId") String customerId);

    @POST("customers/{CustomerId}/feedback")
    Call<GeneralResponse<Boolean>> sendCustomerFeedback(@Path("CustomerId") String customerId, @Body CustomerFeedback customerFeedback);

    /**
     * The Coordinate is serialized as the JSON body; the placeholder is named CustomerId.
     */
    @POST("customers/{CustomerId}/setlocation")
    Call<GeneralResponse<Boolean>> setCustomerLocation(@Path("CustomerId") String customerId, @Body Coordinate body);

    @GET("trips/{tripId}/sendInvoice")
    Call<GeneralResponse<Boolean>> sendInvoice(@Path("tripId") String tripId);

    @GET("trips/{customerId}/lasttripratingstatus")
    Call<GeneralResponse<Trip>> lastTripRatingStatus(@Path("customerId") String customerId);

    /**
     * The notification id is an int path segment. The payload type is Object, so Gson decodes
     * whatever JSON arrives into maps, lists, Strings, Doubles or Booleans.
     */
    @PUT("notifications/SetSeenStatus/{NotificationId}")
    Call<GeneralResponse<Object>> changeNotificationSeenStatus(@Path("NotificationId") int notificationId);

    @GET("discountcodes/{customerId}")
    Call<GeneralResponse<List<Voucher>>> getVouchers(@Path("customerId") String customerId);

    @GET("trips/{ticketId}/track")
    Call<GeneralResponse<TrackingStatus>> trackTrip(@Path("ticketId") String ticketId);

    /**
     * The discount code is a String body, so Gson sends it quoted as a JSON string; getVouchers
     * reads the list from the same path with GET.
     */
    @POST("discountcodes/{customerId}")
    Call<GeneralResponse<Voucher>> saveVoucher(@Path("customerId") String customerId, @Body String discountCode);

    /**
     * The code is a percent-encoded query value, and no customer id is attached.
     */
    @GET("discountcodes/isvalidreferralcode")
    Call<GeneralResponse<Voucher>> isValidReferralCode(@Query("code") String referral);


    /**
     * The Java parameter is called tokenName, but its annotation binds it to {deviceId}, so
     * whatever is passed fills that segment.
     */
    @GET("onlinepayment/generatetransactionref/{deviceId}")
    Call<GeneralResponse<PaymentData>> getLannotixToken(@Path("deviceId") String tokenName);


    @GET("customers/{CustomerId}/Referral")
    Call<GeneralResponse<Referral>> getRefferal(@Path("CustomerId") String CustomerId);

    /**
     * Shares the defaultaccesstoken prefix with setDefultCridetCard, but this GET takes a customer
     * id where the PUT takes a long token id.
     */
    @GET("onlinepayment/defaultaccesstoken/{customerId}")
    Call<GeneralResponse<CreditCard>> getDefaultCreditCard(@Path("customerId") String customerId);

    @GET("customers/{customerId}/points")
    Call<GeneralResponse<Points>> getPoints(@Path("customerId") String customerId);

    /**
     * Posts a JSON array of Trip objects; an empty list sends [] and a null list throws before
     * sending.
     */
    @POST("GFF")
    Call<GeneralResponse<PaymentData>> saveGFFTrip(@Body List<Trip> body);

    /**
     * All three values are path segments, and status is an int, so 1 yields
     * .../Transaction/{ref}/1/{fortId}.
     */
    @PUT("onlinepayment/Transaction/{transactionRef}/{status}/{fortId}")
    Call<GeneralResponse<Boolean>> updateTransactionStatus(@Path("transactionRef") String transactionRef, @Path("status") int status, @Path("fortId") String fortId);


    /**
     * response_message is free text placed in a path segment, so spaces become %20 and a slash
     * becomes %2F; a null message throws before the request is sent.
     */
    @PUT("onlinepayment/Transaction/UpdateAuthorizationTransactionStatus/{transactionRef}/{status}/{fortId}/{response_message}")
    Call<GeneralResponse<Boolean>> updateAuthorizationTransactionStatus(@Path("transactionRef") String transactionRef,
                                                                        @Path("status") int status, @Path("fortId") String fortId,
                                                                        @Path("response_message") String responseMessage);

    /**
     * This and checkCustomerHomePopupRequest both return CheckNewCustomerVoucher, from sibling
     * paths under the customer.
     */
    @GET("customers/{CustomerId}/checknewcustomerpopup")
    Call<GeneralResponse<CheckNewCustomerVoucher>> checkNewCustomerPopup(@Path("CustomerId")String CustomerId);

    @GET("customers/{CustomerId}/checkcustomerhomepopup")
    Call<GeneralResponse<CheckNewCustomerVoucher>> checkCustomerHomePopupRequest(@Path("CustomerId")String CustomerId);

    @GET("trips/{customerId}/lasttripstatus")
    Call<GeneralResponse<Trip>> getLastTripStatus(@Path("customerId")String customerId);

    /**
     * Same query shape as addToBalance but under the GFF prefix: amount as decimal text such as
     * 50.0, plus token.
     */
    @POST("GFF/{CustomerId}/AddToBalance")
    Call<GeneralResponse<Wallet>> addToBalanceGFF(@Path("CustomerId") String customerId, @Query("amount") double amount, @Query("token") String token);

    /**
     * Sends a list of Trip objects and decodes a list of Trip objects back.
     */
    @POST("GFF/TripPrice")
    Call<GeneralResponse<List<Trip>>> getGFFTripPrice(@Body List<Trip> trips);


    @GET("customers/{CustomerId}/Bundles")
    Call<GeneralResponse<List<Bundle>>> getBundles(@Path("CustomerId") String customerId);

    /**
     * The nested ActiveBundleStatus path returns a single ActiveBundleStatusResponse, where the
     * parent Bundles path returns a list.
     */
    @GET("customers/{CustomerId}/Bundles/ActiveBundleStatus")
    Call<GeneralResponse<ActiveBundleStatusResponse>> getActiveBundleStatus(@Path("CustomerId") String customerId);

}
