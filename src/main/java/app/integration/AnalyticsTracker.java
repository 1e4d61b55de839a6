/*
 * Fans analytics events out from app code to several tracking back ends. Most public entry points
 * build a Bundle of string and boolean parameters from trips, legs, the stored customer, popups or
 * errors, and pass it through dispatchEvent to logEvent2. logEvent2 sends it to Firebase
 * Analytics, Adjust, MoEngage and Clear, and to Facebook or SmartLook only when EventRouting
 * accepts the name. A separate typed path, trackEventByType, resolves a TrackingEvent name per
 * TrackingProvider and logs only to Firebase. The class also sets Firebase and Crashlytics user
 * identity from the stored customer, and shares one lazily created Facebook logger as static
 * state.
 */
package app.integration;

import app.clear.ClearHelper;
import app.clear.EventRouting;

import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.draledor.londoncab.App;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.general.Entity;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.mb_rides.MBRideModel;
import com.draledor.londoncab.model.beans.places.Area;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import java.util.Locale;

/**
 * This class responsible for sending
 * user action which are used for analytics
 * common methods to be used in project
 */
public abstract class AnalyticsTracker {
    /**
     * Stays null until logToFacebook handles its first Facebook-routed event, which creates it;
     * every later event reuses the same logger.
     */
    private static AppEventsLogger facebookLogger;


    /**
     * Sends the typed OPEN_SCREEN event with the screen name under "screen_name"; that constant
     * resolves to the literal name "open_screen" for every provider.
     */
    public static void trackOpenScreen(String screenName) {
        Bundle params = new Bundle();
        params.putString("screen_name", screenName);
        trackEventByType(TrackingEvent.OPEN_SCREEN, params);
    }

    public static void trackEventByType(TrackingEvent event, Bundle params) {
        trackEventByTypeWithError(event, params, null);
    }

    /**
     * Calls trackEventForProvider once per TrackingProvider constant, in declaration order, with
     * the same Bundle each time. When an error is given, its keys are written into that Bundle on
     * the first pass and rewritten with the same values on the later passes.
     */
    public static void trackEventByTypeWithError(TrackingEvent event, Bundle params, com.draledor.londoncab.model.Error error) {
        for (TrackingProvider provider : TrackingProvider.values()) {
            trackEventForProvider(provider, event, params, error);
        }
    }

    /**
     * The provider decides which of the event's names is used; see TrackingEvent.getEventName.
     */
    public static void trackEventForProvider(TrackingProvider provider, TrackingEvent event, Bundle params, com.draledor.londoncab.model.Error error) {
        String eventName = event.getEventName(provider);
        dispatchToProvider(provider, eventName, params, error);
    }

    public static void trackEvent(String eventName) {
        dispatchEvent(eventName, null, null);
    }

    public static void trackEvent(String eventName, Bundle params) {
        dispatchEvent(eventName, params, null);
    }

    /**
     * Single funnel for the string-named overloads below, so each of them ends in logEvent2.
     */
    public static void dispatchEvent(String eventName, Bundle params, com.draledor.londoncab.model.Error error) {

        logEvent2(eventName, params, error);
    }

    public static void trackEvent(String eventName, com.draledor.londoncab.model.Error error) {
        dispatchEvent(eventName, null, error);
    }

    /**
     * Merges location parameters (origin and destination area and coordinates) with price, type,
     * date and ride fields. getTripParameters returns null when the trip has no legs, so its
     * result is merged only when present. getTripTrackingParameters always returns a Bundle. Any
     * exception drops the event and is only logged.
     */
    public static void trackEvent(String eventName, Trip trip) {
        try {
            Bundle params = getTripParameters(trip, false, false);
            Bundle params2 = getTripTrackingParameters(trip);
            Bundle bundleParams = new Bundle();
            if (params != null) {
                bundleParams.putAll(params);
            }
            bundleParams.putAll(params2);
            dispatchEvent(eventName, bundleParams, null);
        } catch (Exception e) {
            Log.e("trackEvent", "Track Event exception " + e.getMessage());
        }
    }

    public static void trackFlowEvent(String eventName, String flow) {
        Bundle params = new Bundle();
        params.putString("flow_name", flow);
        dispatchEvent(eventName, params, null);
    }

    /**
     * With info true, the stored customer's email and phone are attached. If no customer is
     * stored, the parameters are null and the event goes out without them.
     */
    public static void trackEvent(String eventName, boolean info) {
        try {
            if (info) {
                Bundle bundle = getCustomerParameters(true);
                dispatchEvent(eventName, bundle, null);
            } else {
                dispatchEvent(eventName, null, null);
            }
        } catch (Exception e) {
            Log.d("trackEvent", "trackEvent with info " + e.getMessage());
        }
    }

    /**
     * Maps the area's governorate id to one of four event names. The id is trimmed and
     * lower-cased, so case and surrounding spaces don't matter, and is then compared with three
     * fixed ids lower-cased the same way. An id matching none of them gives
     * "opened_from_other_locations". A null area or a null id sends nothing at all.
     */
    public static void trackHomeLocation(Area area) {
        try {
            String cairoA66 = "A66E3339-0160-4E07-99AD-13AA6A5D2666".toLowerCase(Locale.ROOT);
            String hurghadaR30 = "312C7A4D-9D26-4420-B105-B1A43D2FA09F".toLowerCase(Locale.ROOT);
            String sharmSheikhD1CB = "D1CB6A72-CFC8-448D-999D-C1CDD88F4B42".toLowerCase(Locale.ROOT);


            String governorateId = area != null ? area.getGovernorateid() : null;
            String normalized = (governorateId != null) ? governorateId.trim().toLowerCase(Locale.ROOT) : null;

            String eventName = null;
            if (normalized != null && normalized.equals(cairoA66)) {
                eventName = "opened_from_cairo";
            } else if (normalized != null && normalized.equals(hurghadaR30)) {
                eventName = "opened_from_hurghada";
            } else if (normalized != null && normalized.equals(sharmSheikhD1CB)) {
                eventName = "opened_from_sharm";
            } else if (governorateId != null) {
                eventName = "opened_from_other_locations";
            }

            if (eventName != null) {
                trackEvent(eventName);
            }
        } catch (Exception e) {
            Log.e("trackHomeLocation", "Exception Fail to log event ");
        }
    }

    /**
     * A null popup name still sends the event, only with an empty Bundle.
     */
    public static void trackPopupButtonClick(String popupName) {
        Bundle params = new Bundle();
        if (popupName != null) {
            params.putString("popup_name", popupName);
        }
        dispatchEvent("popup_button_click", params, null);
    }

    public static void trackSkipPopupButton(String popupName) {
        Bundle params = new Bundle();
        if (popupName != null) {
            params.putString("popup_name", popupName);
        }
        dispatchEvent("skip_popup_button", params, null);
    }

    /**
     * The error code and message are written into the caller's Bundle, not a copy, before any sink
     * sees it, so every back end receives them. The sinks run in a fixed order: Firebase, Adjust,
     * MoEngage, Clear, then Facebook and SmartLook only for names EventRouting accepts. Only the
     * Facebook and SmartLook calls are guarded here, so an exception from the Firebase or Adjust
     * call propagates to the caller and skips the later sinks.
     */
    public static void logEvent2(String eventName, Bundle params, com.draledor.londoncab.model.Error error) {
        if (error != null) {
            if (params == null) {
                params = new Bundle();
            }
            params.putString("error_code", String.valueOf(error.getCode()));
            params.putString("error_message", error.getDescription());
        }
        //log Firebase events
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
        mFirebaseAnalytics.logEvent(eventName, params);

        AdjustTracker.trackEventByName(eventName, params);

        debugLog("TrackingHandlerEvents", "FirebaseAnalytics : Event name : " + eventName);

        //End Firebase events
        //Start MoEngage 3rd party logging

        MoEngageTracker.trackEvent(eventName, params, error);
        //end MoEngage 3rd party logging

        //start Clear 3rd party logging
        ClearHelper.trackEvent(eventName, params, error);
        //end Clear 3rd party logging


        if (EventRouting.isFacebookEvent(eventName)) {
            //log Facebook events
            logToFacebook(eventName, params, error);
            //end fb events
        }

        if (EventRouting.isSmartLookEvent(eventName)) {
            //log SmartLook events
            try {
                logToSmartLook(eventName, params, error);
            } catch (Exception x) {
                Log.e("LogEventsToSmartLook", "Exception " + x.getMessage());
            }

            //end SmartLook events
        }
    }

    private static void initFacebookLogger() {
        facebookLogger = AppEventsLogger.newLogger(App.getInstance());
    }

    /**
     * Adds the same error keys as logEvent2, so re-adding them overwrites with identical values.
     * Without params it uses the parameterless logEvent overload. Any failure, including creating
     * the logger, is caught and logged, so it never reaches logEvent2.
     */
    private static void logToFacebook(String eventName, Bundle params, com.draledor.londoncab.model.Error error) {
        try {
            if (facebookLogger == null) {
                initFacebookLogger();
            }
            if (error != null) {
                if (params == null) {
                    params = new Bundle();
                }
                params.putString("error_code", String.valueOf(error.getCode()));
                params.putString("error_message", error.getDescription());
            }
            debugLog("TrackingHandlerEvents", "FBEvents : Event name : " + eventName);
            if (params != null) {
                facebookLogger.logEvent(eventName, params);
            } else {
                facebookLogger.logEvent(eventName);
            }
        } catch (Exception e) {
            Log.e("LogEventsToFB", "Exception " + e.getMessage());
        }
    }

    public static void logToSmartLook(String eventName, Bundle params, com.draledor.londoncab.model.Error error) {

    }

    private static void debugLog(String tag, String message) {
    }


    /**
     * Each constant's ordinal is the index TrackingEvent uses when an event lists several names.
     * Reordering or inserting constants therefore changes which name each provider receives.
     */
    public static enum TrackingProvider {
        FIREBASE,
        FACEBOOK,
        BRANCH,
    }

    /**
     * Only FIREBASE leads to a logged event. For the other providers the call just adds any error
     * keys to the Bundle.
     */
    public static void dispatchToProvider(TrackingProvider provider, String eventName, Bundle params, com.draledor.londoncab.model.Error error) {
        if (error != null) {
            if (params == null) {
                params = new Bundle();
            }
            params.putString("error_code", String.valueOf(error.getCode()));
            params.putString("error_message", error.getDescription());
        }

        App app = App.getInstance();
        if (provider == TrackingProvider.FIREBASE) {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(app);
            mFirebaseAnalytics.logEvent(eventName, params);
        }
    }


    /**
     * Every constant here passes exactly one name, so getEventName returns that name whatever the
     * provider.
     */
    public static enum TrackingEvent {
        ACHIEVED_LEVEL("EVENT_NAME_ACHIEVED_LEVEL"),
        ADDED_PAYMENT_INFO("EVENT_NAME_ADDED_PAYMENT_INFO"),
        ADDED_TO_CART("EVENT_NAME_ADDED_TO_CART"),
        ADDED_TO_WISHLIST("EVENT_NAME_ADDED_TO_WISHLIST"),
        COMPLETED_REGISTRATION("EVENT_NAME_COMPLETED_REGISTRATION"),
        COMPLETED_TUTORIAL("EVENT_NAME_COMPLETED_TUTORIAL"),
        INITIATED_CHECKOUT("EVENT_NAME_INITIATED_CHECKOUT"),
        PURCHASED("EVENT_NAME_PURCHASED"),
        RATED("EVENT_NAME_RATED"),
        SEARCHED("EVENT_NAME_SEARCHED"),
        SPENT_CREDITS("EVENT_NAME_SPENT_CREDITS"),
        UNLOCKED_ACHIEVEMENT("EVENT_NAME_UNLOCKED_ACHIEVEMENT"),
        VIEWED_CONTENT("EVENT_NAME_VIEWED_CONTENT"),
        OPEN_SCREEN("open_screen"),
        ACTION("action"),
        START_JOURNEY("start_journey"),
        FINISH_JOURNEY("finish_journey");

        TrackingEvent(String... events) {
            eventNames = events;
        }

        private String eventNames[];

        /**
         * Example: a constant given three names would return the second for FACEBOOK, whose
         * ordinal is 1, while a one-name constant returns index 0 for all providers. A constant
         * with more than one name but fewer names than there are providers would throw
         * ArrayIndexOutOfBoundsException for the later providers.
         */
        public String getEventName(TrackingProvider provider) {
            int index = eventNames.length == 1 ? 0 : provider.ordinal();
            return eventNames[index];
        }
    }

    /**
     * Bundle keys shared by the trip, location and confirm-ride parameter builders, so each field
     * carries the same key in every event.
     */
    public abstract static class EventParams {
        public static String FROM_GEO_LOCATION = "FromGeoLocation";
        public static String TO_GEO_LOCATION = "ToGeoLocation";
        public static String FROM_AREA = "FromArea";
        public static String TO_AREA = "ToArea";
        public static String CAR_TYPE = "CarType";
        public static String TRIP_TYPE = "TripType";
        public static String PROMO_CODE = "promo_code";
        public static String PAYMENT_TYPE = "payment_type";
        public static String IS_MB_RIDE = "is_mb_ride";
        public static String MB_RIDE_NAME = "mb_ride";

    }

    /**
     * Returns null when no customer is stored or loading throws. The email is added only for full
     * info. Values are built by string concatenation, so a null email or mobile is sent as the
     * text "null".
     */
    public static Bundle getCustomerParameters(boolean isFullInfo) {
        try {
            Customer customer = PreferencesHandler.loadCustomer();
            if (customer == null) {
                return null;
            }
            Bundle params = new Bundle();
            if (isFullInfo) {
                params.putString("email", "" + customer.getEmail());
            }
            params.putString("phone_number", "" + customer.getMobile());
            return params;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The first leg is the origin and the last is the destination, so a one-leg trip reports the
     * same place twice. Coordinates are formatted as "lat , lng": 51.5 and -0.12 give "51.5 ,
     * -0.12". With isCustomerParams, the customer Bundle is the base and the trip keys are added
     * to it. The ride keys are written only when includeMbRide is set. Returns null for a null
     * trip, for no legs, or when any exception occurs, since it is swallowed.
     */
    public static Bundle getTripParameters(Trip trip, boolean isCustomerParams, boolean includeMbRide) {

        try {
            Leg fromLeg = null;
            Leg toLeg = null;
            if (trip != null && trip.getLegs() != null && !trip.getLegs().isEmpty()) {
                fromLeg = trip.getLegs().get(0);
                toLeg = trip.getLegs().get(trip.getLegs().size() - 1);
            }
            if (fromLeg != null && toLeg != null) {

                String fromAreaName = "";
                String fromLatLong = "";
                String toAreaName = "";
                String toLatLong = "";
                Entity fromArea = fromLeg.getArea();
                if (fromArea != null) {
                    fromAreaName = fromArea.getName();
                }
                Coordinate latLng = fromLeg.getGeo().getCenterPoint();
                if (latLng != null) {
                    fromLatLong = latLng.getLatitude() + " , " + latLng.getLongitude();
                }
                Entity toArea = toLeg.getArea();
                if (toArea != null) {
                    toAreaName = toArea.getName();
                }
                Coordinate latLng2 = toLeg.getGeo().getCenterPoint();
                if (latLng2 != null) {
                    toLatLong = latLng2.getLatitude() + " , " + latLng2.getLongitude();
                }
                Bundle params = null;
                if (isCustomerParams) {
                    params = getCustomerParameters(true);
                }
                if (params == null) {
                    params = new Bundle();
                }
                params.putString(EventParams.FROM_AREA, fromAreaName);
                params.putString(EventParams.FROM_GEO_LOCATION, fromLatLong);
                params.putString(EventParams.TO_AREA, toAreaName);
                params.putString(EventParams.TO_GEO_LOCATION, toLatLong);
                if (includeMbRide) {
                    if (trip.getMbRideModel() != null && trip.getMbRideModel().getName() != null) {
                        params.putBoolean(AnalyticsTracker.EventParams.IS_MB_RIDE, true);
                        params.putString(AnalyticsTracker.EventParams.MB_RIDE_NAME, trip.getMbRideModel().getName());
                    } else {
                        params.putBoolean(AnalyticsTracker.EventParams.IS_MB_RIDE, false);
                    }
                }
                return params;


            }

        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Never returns null. A null trip gives an empty Bundle, and an exception part-way returns
     * whatever keys were added before it. Book-now trips are stamped with the current date and
     * time. Scheduled trips use the pickup time, or get no date and time when that is null.
     */
    private static Bundle getTripTrackingParameters(Trip trip) {
        Bundle params = new Bundle();
        try {
            if (trip != null) {
                if (trip.getCarType() != null) {
                    params.putString(EventParams.CAR_TYPE, "" + trip.getCarType().getName());
                }

                if (trip.getTripType() != null) {
                    params.putString(EventParams.TRIP_TYPE, "" + trip.getTripType().getName());
                }

                params.putBoolean("CarRampRequest", trip.isCustomerRequestedRamp());
                params.putString("trip_fees", "" + trip.getTotalPrice());
                params.putString("trip_fees_before_discount", "" + trip.getTotalPriceBeforeDiscount());
                if (trip.getVoucher() != null) {
                    params.putString(EventParams.PROMO_CODE, "" + trip.getVoucher().getCode());
                }

                if (trip.getIsBookNow() != null && trip.getIsBookNow()) {
                    params.putString("date", "" + CommonUtils.getCurrentDate());
                    params.putString("time", "" + CommonUtils.getCurrentTime());
                } else {
                    if (trip.getPickUpDatetime() != null) {
                        params.putString("date", "" + CommonUtils.formatDate(trip.getPickUpDatetime()));
                        params.putString("time", "" + CommonUtils.formatTime(trip.getPickUpDatetime()));
                    }
                }

                if (trip.getMbRideModel() != null && trip.getMbRideModel().getName() != null) {
                    params.putBoolean(AnalyticsTracker.EventParams.IS_MB_RIDE, true);
                    params.putString(AnalyticsTracker.EventParams.MB_RIDE_NAME, trip.getMbRideModel().getName());
                } else {
                    params.putBoolean(AnalyticsTracker.EventParams.IS_MB_RIDE, false);
                }

            }
        } catch (Exception ex) {
            Log.e("trackEvent", "getTripTrackingParameters Exception " + ex.getMessage());
        }
        return params;
    }

    /**
     * Status 0 builds a pickup event with From keys and status 1 a drop-off event with To keys;
     * any other status sends nothing. A leg whose geo has no center point sends an empty
     * coordinate string.
     */
    public static void trackLocationAdded(int locationStatus, Leg leg) {
        try {
            if (leg != null) {
                Bundle params = new Bundle();
                String eventName = null;
                switch (locationStatus) {
                    case 0: {
                        if (leg.getGeo() != null) {
                            Coordinate latLng;
                            String fromLatLong = "";
                            if (leg.getGeo() != null && leg.getGeo().getCenterPoint() != null) {
                                latLng = leg.getGeo().getCenterPoint();
                                fromLatLong = latLng.getLatitude() + " , " + latLng.getLongitude();
                            }
                            params.putString(EventParams.FROM_GEO_LOCATION, fromLatLong);
                        }
                        if (leg.getArea() != null) {
                            params.putString("FromArea", leg.getArea().getName());
                        }
                        eventName = "add_pickup_location";
                        break;
                    }
                    case 1: {
                        if (leg.getGeo() != null) {
                            Coordinate latLng;
                            String fromLatLong = "";
                            if (leg.getGeo() != null && leg.getGeo().getCenterPoint() != null) {
                                latLng = leg.getGeo().getCenterPoint();
                                fromLatLong = latLng.getLatitude() + " , " + latLng.getLongitude();
                            }
                            params.putString(EventParams.TO_GEO_LOCATION, fromLatLong);
                        }
                        if (leg.getArea() != null) {
                            params.putString("ToArea", leg.getArea().getName());
                        }
                        eventName = "add_drop_off_location";
                        break;
                    }
                }
                if (eventName != null)
                    logEvent2(eventName, params, null);
            }

        } catch (Exception e) {
            Log.e("trackEvent", "Track Event exception " + e.getMessage());
        }
    }


    /**
     * A null leg leaves its area and coordinate fields as empty strings. A leg whose geo is null
     * throws a NullPointerException, which is caught, and no event is sent. is_mb_ride is always
     * written: true with the ride name only when the ride and its name are non-null, otherwise
     * false.
     */
    public static void trackConfirmRide(Leg fromLeg, Leg toLeg, MBRideModel ride) {
        try {
            String fromAreaName = "";
            String fromLatLong = "";

            String toAreaName = "";
            String toLatLong = "";
            if (fromLeg != null) {
                fromLeg.getAddress();

                Entity fromArea = fromLeg.getArea();
                if (fromArea != null) {
                    fromAreaName = fromArea.getName();
                }
                Coordinate latLng = fromLeg.getGeo().getCenterPoint();
                if (latLng != null) {
                    fromLatLong = latLng.getLatitude() + " , " + latLng.getLongitude();
                }

            }
            if (toLeg != null) {
                toLeg.getAddress();

                Entity toArea = toLeg.getArea();
                if (toArea != null) {
                    toAreaName = toArea.getName();
                }
                Coordinate latLng2 = toLeg.getGeo().getCenterPoint();
                if (latLng2 != null) {
                    toLatLong = latLng2.getLatitude() + " , " + latLng2.getLongitude();
                }

            }


            Bundle params = new Bundle();

            params.putString(EventParams.FROM_AREA, fromAreaName);
            params.putString(EventParams.FROM_GEO_LOCATION, fromLatLong);
            params.putString(EventParams.TO_AREA, toAreaName);
            params.putString(EventParams.TO_GEO_LOCATION, toLatLong);
            if (ride != null && ride.getName() != null) {
                params.putBoolean(AnalyticsTracker.EventParams.IS_MB_RIDE, true);
                params.putString(AnalyticsTracker.EventParams.MB_RIDE_NAME, ride.getName());
            } else {
                params.putBoolean(AnalyticsTracker.EventParams.IS_MB_RIDE, false);
            }
            trackEvent("confirm_ride_success", params);
        } catch (Exception e) {
            debugLog("setMapViewLog", "" + e.getMessage());
        }
    }

    public static void updateCustomer(Customer customer) {
    }


    public static void resetTracking() {
    }

    public static void flushEvents() {
    }

    /**
     * Sends "Google_Error" through logEvent2 only when both message and location are non-empty.
     * The error code is always the string "0", and the location goes under "source".
     */
    public static void sendGoogleError(String meessage, String location) {
        if (location != null && !location.isEmpty() && meessage != null && !meessage.isEmpty()) {
            try {
                Bundle params = new Bundle();

                params.putString("error_code", "0");
                params.putString("error_message", meessage);
                params.putString("source", location);
                logEvent2("Google_Error", params, null);
            } catch (Exception exception) {
                Log.e("sendGoogleEncode", "Exception => " + exception.getMessage());
            }

        }
    }

    /**
     * Clears the Firebase Analytics user id by setting it to null; the Crashlytics identity is
     * left unchanged.
     */
    public static void resetFirebaseUser() {
        try {
            updateFirebaseUserId(null);
            HudManager.doNothing("Firebase logout FirebaseUser done tracked");
        } catch (Exception e) {
            HudManager.doNothing("Firebase resetFirebaseUser Exception : " + e.getMessage());
        }
    }

    /**
     * Sets the Crashlytics user id and custom keys for email and name, then the Firebase Analytics
     * user id, all from the stored customer. With no stored customer nothing is changed.
     */
    public static void initFirebaseUserInfo() {
        try {
            Customer customer = PreferencesHandler.loadCustomer();
            if (customer != null) {
                String userId = customer.getCustomerID();
                FirebaseCrashlytics.getInstance().setUserId(userId);
                FirebaseCrashlytics.getInstance().setCustomKey("Customer Email", customer.getEmail());
                FirebaseCrashlytics.getInstance().setCustomKey("Customer Name", customer.getCustomerName());
                updateFirebaseUserId(userId);
                HudManager.doNothing("Firebase initUserInfo done tracked");
            } else {
                HudManager.doNothing("Firebase initUserInfo tracked before");
            }
        } catch (Exception e) {
            HudManager.doNothing("Firebase initUserInfo Exception : " + e.getMessage());
        }
    }

    /**
     * Failures are caught here, so callers carry on whether or not the id was set.
     */
    private static void updateFirebaseUserId(String userId) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(App.getInstance());
            firebaseAnalytics.setUserId(userId);
            HudManager.doNothing("updateFirebaseAnalyticsUserId done tracked");
        } catch (Exception e) {
            HudManager.doNothing("firebaseAnalytics initUserInfo Exception : " + e.getMessage());
        }
    }
}
