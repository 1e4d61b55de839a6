/*
 * Wraps the MoEngage SDK behind static calls. initTrackingSdk stores the Application as the shared
 * context and starts the SDK. After that, trackUserInfo pushes the stored customer's identity and
 * attribution, and trackEvent forwards events; both first check that the context is set. Event
 * Bundles become MoEngage properties with each value JSON-encoded. Calls to the checked methods
 * made before initTrackingSdk are silently skipped.
 */
package app.integration;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.Gson;
import com.moengage.core.MoEngage;
import com.draledor.londoncab.model.beans.DeepLinkParameters;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;

import app.tracking.moengage.DataCenter;
import app.tracking.moengage.EventProperties;
import app.tracking.moengage.MoEngageSdk;
import app.tracking.moengage.MoEngageUserManager;
import app.tracking.userdata.MoEngageUserApi;

import analytics.model.InstallEventType;
import analytics.model.ToggleState;

import app.constants.NotificationConfig;
import app.constants.NotificationIconConfig;
import app.constants.PushConfig;

import com.moengage.pushbase.MoEPushHelper;

import app.resources2.DrawableIds;

public abstract class MoEngageTracker {

    /**
     * Assigned by initTrackingSdk before any SDK call. isInitialized only tests it for non-null,
     * so it reads as initialized even if the SDK setup that follows throws.
     */
    private static Context context;

    /**
     * Configures the default instance with the notification icon, push and log settings, records
     * an install event, then initializes the wrapper; any exception is only logged.
     */
    public static void initTrackingSdk(Application app) {
        try {
            context = app;
            MoEngage.initialiseDefaultInstance(new MoEngage.Builder(app, "YOUR_MOENGAGE_APP_ID", DataCenter.DATA_CENTER_4)
                    .configureNotificationMetaData(new NotificationIconConfig(DrawableIds.ic_stat_notifications_active, DrawableIds.ic_stat_notifications_active))
                    .configureFcm(new PushConfig(false))
                    .configureLogs(new NotificationConfig(5, true)).build(), ToggleState.ENABLED);
            MoEngageUserApi.INSTANCE.trackInstallEvent(context, InstallEventType.INSTALL);
            MoEngageSdk.initialize();
            log("MoEngage SDK initialized : " + MoEngageSdk.getSdkVersion());
            log("MoEngage SDK initialized");
        } catch (Exception e) {
            log("MoEngageTracker initTrackingSDK Exception : " + e.getMessage());
        }

    }

    public static void log(String str) {
    }

    public static void trackUserInfo() {
        try {
            initUserInfo();
        } catch (Exception e) {
            log("MoEngageTracker trackUserInfo Exception : " + e.getMessage());
        }
    }

    /**
     * Does nothing when no customer is stored or the context is unset. A stored sign-up referral
     * code replaces the deep-link parameters. Source and medium are sent only when non-empty.
     * Afterwards both the stored deep-link parameters and the referral code are cleared, so each
     * stored value is sent once.
     */
    private static void initUserInfo() {
        try {
            Customer customer = PreferencesHandler.loadCustomer();
            if (customer != null && isInitialized()) {
                MoEngageUserApi moEngageUserApi = MoEngageUserApi.INSTANCE;
                moEngageUserApi.setUserId(context, customer.getCustomerID());
                moEngageUserApi.setEmail(context, customer.getEmail());
                moEngageUserApi.setName(context, customer.getCustomerName());
                moEngageUserApi.setPhoneNumber(context, customer.getMobile());
                PreferencesHandler.saveMoEngageUniqueID(customer.getCustomerID());
                DeepLinkParameters deepLinkParameters = PreferencesHandler.getDeepLinkParameters();
                String lastReferralSourceOnRegister = PreferencesHandler.loadSignUpReferralCode();
                if (lastReferralSourceOnRegister != null && !lastReferralSourceOnRegister.isEmpty()) {
                    deepLinkParameters = new DeepLinkParameters(AppConstants.referralKey, lastReferralSourceOnRegister);
                }

                if (deepLinkParameters != null) {
                    String source = deepLinkParameters.getCustSource();
                    String medium = deepLinkParameters.getCustMedium();

                    if (source != null && !source.isEmpty()) {
                        moEngageUserApi.setAttribute(context, AppConstants.custSourceKey, source);
                    }

                    if (medium != null && !medium.isEmpty()) {
                        moEngageUserApi.setAttribute(context, AppConstants.custMediumKey, medium);
                    }

                    PreferencesHandler.deleteDeepLinkParameters();
                    PreferencesHandler.resetSignUpReferralCode();
                }
                log("MoEngageTracker initUserInfo done tracked");
            } else {
                log("MoEngageTracker initUserInfo tracked before");
            }
        } catch (Exception e) {
            log("MoEngageTracker initUserInfo Exception : " + e.getMessage());
        }
    }

    /**
     * Removes the stored MoEngage id before logging the user out of the SDK.
     */
    public static void logout() {
        try {
            PreferencesHandler.removeMoEngageId();
            MoEngageUserManager.INSTANCE.logoutUser(context);
            log("MoEngageTracker logout: ");
        } catch (Exception e) {
            log("MoEngageTracker logout Exception : " + e.getMessage());
        }
    }

    /**
     * Error keys are added to the caller's Bundle before conversion. A null Bundle yields an empty
     * property set. When a customer is stored, that customer's id is attached to every event.
     */
    public static void trackEvent(String eventName, Bundle params, com.draledor.londoncab.model.Error error) {
        try {
            if (error != null) {
                if (params == null) {
                    params = new Bundle();
                }
                params.putString("error_code", String.valueOf(error.getCode()));
                params.putString("error_message", error.getDescription());
            }
            if (isInitialized()) {
                EventProperties properties = convertBundleToProperties(params);
                if (properties == null) {
                    properties = new EventProperties();
                }
                if (getCustomerId() != null) {
                    properties.addAttribute("", getCustomerId());
                }
                log("MoEngageTracker : eventName : " + eventName + " && properties : " + new Gson().toJson(properties));
                MoEngageUserApi.INSTANCE.trackEvent(context, eventName, properties);
            }
        } catch (Exception e) {
            log("MoEngageTracker trackEvent Exception : " + e.getMessage());
        }
    }

    private static boolean isInitialized() {
        log("MoEngage SDK Initialized " + (context != null));
        return context != null;
     }

    public static void enableAdIdTracking() {
        try {
            if (isInitialized()) {
                MoEngageSdk.enableAdIdTracking(context);
                log("MoEngage SDK enableAdIdTracking true");
            }
        } catch (Exception exception) {
            log("MoEngageTracker enableAdIdTracking Exception : " + exception.getMessage());
        }
    }

    /**
     * Unlike trackEvent, this does not check isInitialized and passes the current context as it
     * is.
     */
    public static void updatePushDeviceToken(String token) {
        try {
            com.moengage.firebase.MoEFireBaseHelper.getInstance().passPushToken(context, token);
            log("MoEngageTracker updatePushDeviceToken: " + token);
        } catch (Exception e) {
            log("MoEngageTracker updatePushDeviceToken Exception : " + e.getMessage());
        }
    }

    private static String getCustomerId() {
        Customer customer = PreferencesHandler.loadCustomer();
        return customer != null ? customer.getCustomerID() : null;
    }

    /**
     * Each value is encoded with Gson, so the String cab becomes "cab" with quotes and the boolean
     * true becomes true. A key that fails to encode is skipped and the rest are kept. A null
     * Bundle returns null.
     */
    private static EventProperties convertBundleToProperties(Bundle params) {
        EventProperties properties = null;
        if (params != null) {
            properties = new EventProperties();
            for (String key : params.keySet()) {
                try {
                    properties.addAttribute(key, new Gson().toJson(params.get(key)));
                } catch (Exception e) {
                    log("convertBundleToProperties Exception : " + e.getMessage());
                }
            }
        }
        return properties;
    }

    public static void setUpNotificationChannels() {
        try {
            MoEPushHelper.getInstance().setUpNotificationChannels(context);
            log("MoEngageTracker setUpNotificationChannels Done");
        } catch (Exception e) {
            log("MoEngageTracker setUpNotificationChannels Exception : " + e.getMessage());
        }
    }

}
