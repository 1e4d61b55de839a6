/*
 * Wraps the Freshchat SDK through one lazily created, cached instance. init2 configures it with
 * the app credentials and attachment options, and updateUserInfo copies the stored Customer onto
 * the chat user. setLinkHandler registers in-chat link routing, setNotificationConfig2 sets the
 * activity opened when a notification flow finishes, and updatePushToken hands over the push
 * token. reset drops the cached instance and resets the SDK user, so the next call fetches a fresh
 * instance.
 */
package app.integration;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatNotificationConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.LinkHandler;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.about.AboutActivity;
import com.draledor.londoncab.ui.bookings.list.MyRidesActivity;
import com.draledor.londoncab.ui.web.WebViewActivity;

import deeplink.DeepLinkHandler;

public abstract class FreshchatHelper {

    /**
     * Shared by every method except updatePushToken, which calls Freshchat.getInstance directly;
     * reset sets it back to null.
     */
    private static Freshchat freshchatInstance;
    private static Freshchat getFreshchat(Context context){
         if(freshchatInstance == null)
             freshchatInstance = Freshchat.getInstance(context);
         return freshchatInstance;
    }

    public static void init2(Context context) {
        FreshchatConfig freshchatConfig = new FreshchatConfig("YOUR_FRESHCHAT_APP_ID",
                "YOUR_FRESHCHAT_APP_KEY");
        freshchatConfig.setDomain("msdk.freshchat.com");
        freshchatConfig.setCameraCaptureEnabled(true);
        freshchatConfig.setGallerySelectionEnabled(true);
        freshchatConfig.setResponseExpectationEnabled(true);
        getFreshchat(context).init(freshchatConfig);
    }

    /**
     * Does nothing when no customer is stored. The customer ID becomes the external id with no
     * restore id. The user object is then read back, filled with name, email and mobile, and
     * written again. Any SDK error is logged at debug level and not rethrown.
     */
    public static void updateUserInfo(Context context) {
        final Customer customer = PreferencesHandler.loadCustomer();
        if (customer == null)
            return;
        try {
            getFreshchat(context).identifyUser(
                    customer.getCustomerID(),        // external id
                    null);        // no restore id
            FreshchatUser freshchatUser = getFreshchat(context).getUser();
            freshchatUser.setFirstName(customer.getUserName());
            freshchatUser.setEmail(customer.getEmail());
            // The country code is passed as an empty string, so the mobile number is sent as
            // stored.
            freshchatUser.setPhone("", customer.getMobile());
            getFreshchat(context).setUser(freshchatUser);
            Log.d("Fresh_Chat_Utils", "updateUserInfo updated");
        } catch (Exception ex) {
            Log.d("Fresh_Chat_Utils", "updateUserInfo" + ex.getMessage());
        }
    }

    /**
     * Built once when the class loads and reused, so every setLinkHandler call registers the same
     * handler.
     */
    private static final LinkHandler linkHandler = FreshchatHelper::handleDeepLink;

    /**
     * Checks substrings in a fixed order and the first match wins, so a link containing both
     * "About" and "MyRides" opens the About page. Returns true when it opened a screen and false
     * for any other link.
     */
    private static boolean handleDeepLink(final String deepLink, final Bundle bundle) { //handle deeplink here
        if (deepLink.contains("About")) {
            openAboutPage();
            return true;
        } else if (deepLink.contains("BookingTerms")) {
            openLegalPage(AppConstants.LegalPage.BOOKING_TERMS);
            return true;
        } else if (deepLink.contains("PaymentSecurity")) {
            openLegalPage(AppConstants.LegalPage.PAYMENT_AND_SECURITY);
            return true;
        } else if (deepLink.contains("MyRides")) {
            openMyRides();
            return true;
        }
        return false;
    }

    private static void openAboutPage() {
        DeepLinkHandler.getInstance().startActivity(AboutActivity.class);
    }

    /**
     * Passes the page title under "Title" and the HTML file name under "Page Name" to
     * WebViewActivity; for example, BOOKING_TERMS sends "Booking Terms" and "terms.html".
     */
    private static void openLegalPage(AppConstants.LegalPage legalPage) {
        Bundle extras = new Bundle();
        extras.putString("Title", legalPage.getTitle());
        extras.putString("Page Name", legalPage.getFileName());
        DeepLinkHandler.getInstance().startActivityWithBundle(WebViewActivity.class, extras);
    }

    private static void openMyRides() {
        DeepLinkHandler.getInstance().startActivity(MyRidesActivity.class);
    }


    /**
     * The cache is cleared first, so the next getFreshchat call obtains a new instance from the
     * SDK.
     */
    public static void reset(Context context) {
        freshchatInstance = null;
        Freshchat.resetUser(context);
    }

    public static void setLinkHandler(Context context) {
        getFreshchat(context).setCustomLinkHandler(linkHandler);
    }

    public static void setNotificationConfig2(Context context) {
        FreshchatNotificationConfig freshchatNotificationConfig = new FreshchatNotificationConfig();
        // The activity is named by its full class name as a string, so renaming or moving
        // MapActivity means this string must change too.
        freshchatNotificationConfig.launchActivityOnFinish("com.draledor.londoncab.ui.chooselocations.map.MapActivity");
        getFreshchat(context).setNotificationConfig(freshchatNotificationConfig);
    }

    /**
     * Failures are logged and not rethrown.
     */
    public static void updatePushToken(Context context, String notificationDeviceToken) {
        try {
            Freshchat.getInstance(context).setPushRegistrationToken(notificationDeviceToken);
            Log.d("Fresh_Chat_Utils", "FreshChat updatePushDeviceToken: " + notificationDeviceToken);
        } catch (Exception ex) {
            Log.e("Fresh_Chat_Utils", "FreshChat updatePushDeviceToken Exception : " + ex.getMessage());
        }
    }

}
