/*
 * Wraps the endpoints for trip booking, tracking, cancellation, feedback, car types, minimum
 * booking dates and payment status. Every method builds a call from createLondonCabService and
 * hands it with its callback to the inherited processCall. Three methods do more. cancelLastTrip
 * logs and tracks the request URL after handing off the call. editTrip logs its body as JSON. The
 * filtered getCarsTypes normalises pickupType and its car-type flag first. getCancelTripReasons
 * and getCarsTypes each have two overloads that reach different service methods.
 */
package com.draledor.londoncab.model.source;

import app.integration.AnalyticsTracker;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.beans.booking.TrackingStatus;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.booking.cartypes.CarType;
import com.draledor.londoncab.model.beans.feedback.CustomerFeedback;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;
import com.draledor.londoncab.model.beans.general.Entity;
import com.draledor.londoncab.model.beans.general.MinBookingDateModel;
import com.draledor.londoncab.model.dtos.response.general.GeneralResponse;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.dtos.requests.CancelTripRequest;
import com.draledor.londoncab.model.dtos.requests.EditTripRequest;
import com.draledor.londoncab.model.dtos.response.PaymentData;
import com.draledor.londoncab.model.network.ServiceGenerator;

import java.util.List;

import retrofit2.Call;

public class TripsDataSource extends BaseDataSource {

    /**
     * Adding a trip yields PaymentData rather than the trip itself.
     */
    public void addTrip(Trip trip, DataCallback<PaymentData> callback) {
        processCall(ServiceGenerator.createLondonCabService().addTrip(trip), callback);
    }

    public void bookAgain(String tripId, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().bookAgain(tripId), callback);
    }

    public void cancelLastTrip(String customerId, DataCallback<Boolean> callback) {
        // The call is kept in a local so that its request URL can still be read after it has been
        // passed to processCall.
        Call<GeneralResponse<Boolean>> call = ServiceGenerator.createLondonCabService().cancelLastTrip(customerId);
        processCall(call, callback);
        try {
            // The same URL text is written to the debug log and sent as the "step" value of a
            // cancelLastTripUrl analytics event.
            Log.d("cancelLastTripUrl", "cancelLastTripUrl - " + call.request().url());
            Bundle bundle = new Bundle();
            bundle.putString("step", "cancelLastTripUrl - " + call.request().url());
            AnalyticsTracker.trackEvent("cancelLastTripUrl", bundle);
        } catch (Exception e) {
            // Tracking failures must not affect the cancellation
        }

    }

    public void cancelTrip(String tripId, CancelTripRequest cancelTripRequest, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().cancelTrip(tripId, cancelTripRequest), callback);
    }

    public void checkIfCustomerHasOneClosedTrip(String customerId, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().checkIfCustomerHasOneClosedTrip(customerId), callback);
    }


    public void editTrip(String tripID, EditTripRequest newTrip, DataCallback<Trip> callback) {
        // Serialises the whole EditTripRequest with a fresh Gson into the debug log before sending
        // it to updateTrip. The updated result is delivered as a Trip.
        Log.d("EditTripRequest", "" + new Gson().toJson(newTrip));
        processCall(ServiceGenerator.createLondonCabService().updateTrip(tripID, newTrip), callback);
    }

    /**
     * The expiry comes back as a raw String, unparsed here.
     */
    public void getBookNowExpiry(DataCallback<String> callback) {
        processCall(ServiceGenerator.createLondonCabService().getBookNowExpiry(), callback);
    }

    public void getCancelTripReasons(DataCallback<List<Entity>> callback) {
        processCall(ServiceGenerator.createLondonCabService().getCancelTripReasons(), callback);
    }

    /**
     * This overload sends only the two coordinates. The longer overload below also sends date,
     * type and filter values.
     */
    public void getCarsTypes(Coordinate origin, Coordinate dest, DataCallback<List<CarType>> callback) {
        processCall(ServiceGenerator.createLondonCabService()
                .getCarsTypes(origin.getLatitude(), origin.getLongitude(),
                        dest.getLatitude(), dest.getLongitude()), callback);
    }

    public void getFeedbackTypes(DataCallback<List<FeedbackType>> callback) {
        processCall(ServiceGenerator.createLondonCabService().getFeedbackTypes(), callback);
    }

    public void getLastTripStatus(String aid, DataCallback<Trip> callback) {
        processCall(ServiceGenerator.createLondonCabService().getLastTripStatus(aid), callback);
    }

    /**
     * The four minimum booking date calls differ in two ways. The ByType variants add a car
     * sub-type id and a country code. The NearestInterval variants return a MinBookingDateModel
     * instead of a String.
     */
    public void getMinBookingDate(String pickupDate, String pickUpType, DataCallback<String> callback) {
        processCall(ServiceGenerator.createLondonCabService().getMinBookingDate(pickupDate, pickUpType), callback);
    }

    public void getMinBookingDateByNearestInterval(String pickupDate, String pickUpType, DataCallback<MinBookingDateModel> callback) {
        processCall(ServiceGenerator.createLondonCabService().getMinBookingDateByNearestInterval(pickupDate, pickUpType), callback);
    }

    public void getMinBookingDateByType(String pickupDate, String pickUpType, String carSubTypeID, String countryCode, DataCallback<String> callback) {
        processCall(ServiceGenerator.createLondonCabService().getMinBookingDateByType(pickupDate, pickUpType, carSubTypeID, countryCode), callback);
    }

    public void getMinBookingDateByTypeNearestInterval(String pickupDate, String pickUpType, String carSubTypeID, String countryCode, DataCallback<MinBookingDateModel> callback) {
        processCall(ServiceGenerator.createLondonCabService().getMinBookingDateByTypeNearestInterval(pickupDate, pickUpType, carSubTypeID, countryCode), callback);
    }


    public void getTrip(String tripId, DataCallback<Trip> callback) {
        processCall(ServiceGenerator.createLondonCabService().getTrip(tripId), callback);
    }

    /**
     * forHistory, pageNumber and pageSize pass straight through, with no paging logic kept here.
     */
    public void getTrips(String code, boolean forHistory, int pageNumber, int pageSize, DataCallback<List<Trip>> callback) {
        processCall(ServiceGenerator.createLondonCabService().getTrips(code, forHistory, pageNumber, pageSize), callback);
    }

    public void lastTripRatingStatus(String aid, DataCallback<Trip> callback) {
        processCall(ServiceGenerator.createLondonCabService().lastTripRatingStatus(aid), callback);
    }

    public void sendCustomerFeedback(String lcTripId, CustomerFeedback customerFeedBack, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().sendCustomerFeedback(lcTripId, customerFeedBack), callback);
    }

    public void sendInvoice(String lcTripId, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().sendInvoice(lcTripId), callback);
    }

    public void trackTrip(String lcTripId, DataCallback<TrackingStatus> callback) {
        processCall(ServiceGenerator.createLondonCabService().trackTrip(lcTripId), callback);
    }

    /**
     * Like updateTransactionStatus below, but also sends an authorization token. Both send the
     * integer status and transaction reference unchanged.
     */
    public void updateAuthorizationTransactionStatus(String lcTripId, int status, String adyenTransRef, String authorizationToken, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().updateAuthorizationTransactionStatus(lcTripId, status, adyenTransRef, authorizationToken), callback);
    }

    public void updateTransactionStatus(String newTripID, int status, String adyenTransRef, DataCallback<Boolean> callback) {
        processCall(ServiceGenerator.createLondonCabService().updateTransactionStatus(newTripID, status, adyenTransRef), callback);
    }

    public void updateTripData(Trip trip, DataCallback<Trip> callback) {
        processCall(ServiceGenerator.createLondonCabService().updateTripData(trip), callback);
    }

    /**
     * Adds an isPrime flag, calling the service overload that takes it, unlike the parameterless
     * getCancelTripReasons above.
     */
    public void getCancelTripReasons(boolean isPrime, DataCallback<List<Entity>> callback) {
        processCall(ServiceGenerator.createLondonCabService().getCancelTripReasons(isPrime), callback);
    }

    /**
     * Filtered car type lookup that normalises two inputs before sending them with both
     * coordinates. origin and destination are read directly, so a null value throws
     * NullPointerException here.
     */
    public void getCarsTypes(String pickupDate, String pickupType, int homeType, Coordinate origin, Coordinate destination, int allCarTypesFilter, DataCallback<List<CarType>> callback) {
        // Only pickupType is defaulted, so a null type is sent as an empty string. pickupDate has
        // no such default and is sent even if null.
        if (pickupType == null) {
            pickupType = "";
        }
        int allCarTypes;
        // Clamps the filter to at most 1. A positive value such as 5 becomes 1, while 0 and
        // negative values pass through unchanged, so -2 stays -2.
        if (allCarTypesFilter > 0)
            allCarTypes = 1;
        else
            allCarTypes = allCarTypesFilter;
        // Logs the clamped flag next to the raw filter value so the two can be compared.
        Log.d("getCarsTypes_ALLTypes", "allCarTypes flag: " + allCarTypes + " - allCarTypes: " + allCarTypesFilter);
        processCall(ServiceGenerator.createLondonCabService()
                .getCarTypesWithFilters(origin.getLatitude(), origin.getLongitude(),
                        destination.getLatitude(),
                        destination.getLongitude(), pickupDate, pickupType, homeType, allCarTypes), callback);

    }
}
