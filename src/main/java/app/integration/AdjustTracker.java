/*
 * Sends app analytics to the Adjust SDK. init configures the SDK and wires its tracking and
 * deferred deep link callbacks. trackEventByName maps an app event name through AppLinkUtils, and
 * when a mapped name exists, trackEvent builds the event: the Bundle entries become partner
 * parameters, device fields are added, and the two trip events also get a revenue amount before
 * the event goes to Adjust. registerFcmToken passes a push token to Adjust, using the stored token
 * or asking Firebase Messaging for one.
 */
package app.integration;

import applink.AppLinkUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.LogLevel;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.draledor.londoncab.model.SharedData;

public abstract class AdjustTracker {

    /**
     * Builds the configuration for the production environment with verbose SDK logging and routes
     * the five listener callbacks to the static handlers below before starting the SDK.
     * AppLinkUtils is initialized last; trackEventByName uses it to map event names.
     */
    public static void init(final Context context) {
        final String environment = getEnvironment();
        final AdjustConfig config = new AdjustConfig(context, "YOUR_ADJUST_APP_TOKEN", environment);
        config.setLogLevel(LogLevel.VERBOSE);
        config.setOnEventTrackingSucceededListener(AdjustTracker::onEventTrackingSucceeded);
        config.setOnEventTrackingFailedListener(AdjustTracker::onEventTrackingFailed);
        config.setOnSessionTrackingSucceededListener(AdjustTracker::onSessionTrackingSucceeded);
        config.setOnSessionTrackingFailedListener(AdjustTracker::onSessionTrackingFailed);
        config.setOnDeferredDeeplinkResponseListener(AdjustTracker::onDeferredDeeplink);
        Adjust.initSdk(config);
        AppLinkUtils.initialize();
    }

    /**
     * Each non-null Bundle value becomes a partner parameter through toString, so an Integer 3 is
     * sent as "3". A failure on one key is caught inside the loop, so the remaining keys and the
     * event are still sent. A null bundle skips straight to the device fields.
     */
    private static void trackEvent(String eventName, Bundle bundle) {
        try {
            final AdjustEvent event = new AdjustEvent(eventName);

            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    try {

                        Object value = bundle.get(key);
                        if (value != null)
                            event.addPartnerParameter(key, value.toString());
                    } catch (Exception ex) {
                        log("convertBundleToProperties Exception : " + ex.getMessage());
                    }
                }
            }
            // The device fields are added after the bundle entries on every event, whether or not
            // the bundle is null.
            event.addPartnerParameter("device_type", CommonUtils.getOsName());
            event.addPartnerParameter("device_model", CommonUtils.getDeviceName());
            // Revenue is set here, before Adjust.trackEvent, so that it travels with this event.
            trackTripRevenue(event, eventName, bundle);
            Adjust.trackEvent(event);
        } catch (Exception ex) {
            log("Track event failed with exception : " + ex.getMessage());
        }
    }

    /**
     * Always returns the production environment; there is no other branch.
     */
    private static String getEnvironment() {
        return AdjustConfig.ENVIRONMENT_PRODUCTION;
    }

    private static void onEventTrackingSucceeded(final AdjustEventSuccess event) {
        log("OnEventTrackingSucceeded - " + new Gson().toJson(event.jsonResponse));
    }

    private static void onEventTrackingFailed(final AdjustEventFailure event) {
        log("OnEventTrackingFailed - " + event.message);
    }

    private static void onSessionTrackingSucceeded(final AdjustSessionSuccess event) {
        log("OnSessionTrackingSucceeded - " + event.message);
    }

    private static void onSessionTrackingFailed(final AdjustSessionFailure event) {
        log("OnSessionTrackingFailed - " + event.message);
    }

    /**
     * Returning true lets the Adjust SDK go on to open the deferred deep link after it has been
     * logged.
     */
    private static boolean onDeferredDeeplink(final Uri bendeferredDeeplinkUri) {

        log("Deferred deep link callback called!");
        log("Deep link URL: " + bendeferredDeeplinkUri);
        return true;
    }

    private static void onGoogleAdIdRead(final String googleAdId) {

        log("onGoogleAdIdRead - " + googleAdId);
    }

    private static void saveFireToken(Context context, String fireToken) {
        try {
            AdjustTracker.setPushToken(context, fireToken);
        } catch (Exception e) {
            Log.e("AdjustSDKLogging", "saveFireToken  e: " + e.getMessage());
        }
    }

    /**
     * A null or empty token is dropped before it reaches Adjust.
     */
    private static void setPushToken(Context context, String fireToken) {
        log("fireToken: " + fireToken);
        if (fireToken == null || fireToken.isEmpty())
            return;
        Adjust.setPushToken(fireToken, context);
    }

    /**
     * Prefers the token already kept in SharedData and asks Firebase only when that token is null.
     * The Firebase request completes asynchronously, so its token reaches Adjust after this method
     * returns. An empty stored token is not null, so it takes the SharedData path and is then
     * dropped by setPushToken.
     */
    public static void registerFcmToken(Context context) {
        try {
            String deviceToken = SharedData.getDeviceToken();
            if (deviceToken == null) {
                FirebaseMessaging.getInstance().getToken().addOnSuccessListener(s -> AdjustTracker.saveFireToken(context, s));
            } else
                AdjustTracker.setPushToken(context, deviceToken);
        } catch (Exception ex) {
            Log.e("AdjustSDKLogging", "saveFireToken  ex: " + ex.getMessage());
        }
    }


    private static void log(String message) {
        // Logging is disabled
    }

    public static void fetchGoogleAdId(Context context) {
        Adjust.getGoogleAdId(context, AdjustTracker::onGoogleAdIdRead);
    }

    /**
     * Events whose name AppLinkUtils maps to null or to an empty string are not sent at all.
     */
    public static void trackEventByName(final String eventName, final Bundle bundle) {
        final String appLinkEventName = AppLinkUtils.getEventName(eventName);
        if (appLinkEventName != null && !appLinkEventName.isEmpty())
            trackEvent(appLinkEventName, bundle);
    }

    /**
     * Only the two trip revenue event names get revenue; any null argument or any other name
     * leaves the event unchanged. The fee is read as a string, with "0" when the key is missing
     * and 0 passed as the fallback. For example, a bundle holding "120.5" sets revenue 120.5 in
     * EGP.
     */
    public static void trackTripRevenue(AdjustEvent event, String eventName, Bundle bundle) {
        try {
            if (event == null || eventName == null || bundle == null)
                return;

            if (eventName.equals(AppLinkUtils.tripRevenueEventOne) || eventName.equals(AppLinkUtils.tripRevenueEventTwo)) {
                double tripFees = CommonUtils.parseDoubleOrDefault(bundle.getString("trip_fees_before_discount", "0"), 0);
                event.setRevenue(tripFees, "EGP");
                log("track Trip Revenue with value : " + tripFees);
            }
        } catch (Exception ex) {
            log("track Trip Revenue failed with exception : " + ex.getMessage());
        }
    }
}
