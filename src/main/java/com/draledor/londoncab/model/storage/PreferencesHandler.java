/*
 * Static accessors over the ClientFactory key-value store, one private string key per stored item.
 * Savers put objects under their key, and loaders cast whatever comes back to the expected type.
 * Boolean and int getters pass a default so an absent key yields false or 0. Date-like values are
 * stored as strings and turned back into values on read, with parse failures swallowed into a
 * fallback. Saving a customer also refreshes several tracking integrations.
 */
package com.draledor.londoncab.model.storage;

import app.integration.AnalyticsTracker;
import app.integration.CommonUtils;
import app.integration.MoEngageTracker;

import tracking.CrashLogTracker;

import com.draledor.londoncab.model.beans.Announcement;
import com.draledor.londoncab.model.beans.DeepLinkParameters;
import com.draledor.londoncab.model.beans.Notification;
import com.draledor.londoncab.model.beans.Token;
import com.draledor.londoncab.model.beans.account.Customer;

import prefs.ClientFactory;

import java.util.List;

import org.joda.time.DateTime;

/**
 * This class is used to save simple data into the preferences
 *
 */
public class PreferencesHandler {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private PreferencesHandler() {
    }

    /**
     * Values are found only by these exact strings, so renaming one leaves data saved under the
     * old string unreachable.
     */
    private static final String KEY_ACCESS_TOKEN = "AccessToken";
    private static final String KEY_CUSTOMER = "Customer";
    private static final String KEY_FCM_NOTIFICATIONS = "FcmNotifications";
    private static final String KEY_ANNOUNCEMENTS = "Announcements";
    private static final String KEY_USE_POINTS = "UsePoints";
    private static final String KEY_USER_IDENTIFIER = "UserIdentifier";
    private static final String KEY_REVIEW_LAST_REQUEST_VERSION = "review_last_version";
    private static final String KEY_REVIEW_NEXT_REQUEST_DATE = "review_Next_date";

    public static void saveToken(Token token) {
        ClientFactory.put(KEY_ACCESS_TOKEN, token);
    }

    public static void saveUsePoints(boolean isChecked) {
        ClientFactory.put(KEY_USE_POINTS, isChecked);
    }

    public static boolean getUsePoints() {
        // The default false covers an absent key; the cast unboxes, so a stored non-Boolean would
        // throw ClassCastException.
        return (boolean) ClientFactory.get(KEY_USE_POINTS, false);
    }

    public static Token loadToken() {
        return (Token) ClientFactory.get(KEY_ACCESS_TOKEN);
    }

    public static void saveCustomer(Customer customer) {
        // The customer is stored first and then handed to AnalyticsTracker. The MoEngage,
        // crash-log and Firebase updates that follow take no argument.
        ClientFactory.put(KEY_CUSTOMER, customer);

        AnalyticsTracker.updateCustomer(customer);
        MoEngageTracker.trackUserInfo();
        CrashLogTracker.updateCustomerId();
        AnalyticsTracker.initFirebaseUserInfo();
    }

    public static void removeUser() {
        // Only the customer entry is removed. The token and every other key stay until deleteToken
        // or deleteAll.
        ClientFactory.remove(KEY_CUSTOMER);
    }

    public static Customer loadCustomer() {
        return (Customer) ClientFactory.get(KEY_CUSTOMER);
    }

    public static void saveFCMNotifications(List<Notification> notifications) {
        ClientFactory.put(KEY_FCM_NOTIFICATIONS, notifications);
    }

    public static boolean deleteAll() {
        return ClientFactory.clearAll();
    }

    public static boolean deleteToken() {
        return ClientFactory.remove(KEY_ACCESS_TOKEN);
    }

    public static void deleteFCMNotifications() {
        ClientFactory.remove(KEY_FCM_NOTIFICATIONS);
    }

    public static List<Notification> loadFCMNotifications() {
        return (List<Notification>) ClientFactory.get(KEY_FCM_NOTIFICATIONS);
    }

    public static void saveAnnouncements(List<Announcement> announcements) {
        ClientFactory.put(KEY_ANNOUNCEMENTS, announcements);
    }

    public static List<Announcement> loadAnnouncements() {
        return (List<Announcement>) ClientFactory.get(KEY_ANNOUNCEMENTS);
    }

    /**
     * The time is kept as the decimal string of a millisecond count, not as a number.
     */
    private static final String KEY_DIALOG_SAVED_DATE_TIME = "new_customer_dialog_datetime";

    public static long getNewCustomerPopupTime() {
        long dateTime = 0;
        try {
            // The default "0" gives 0 when nothing is saved. A non-String value, which throws
            // ClassCastException, or unparsable text is caught, so dateTime stays 0; stored
            // "12345" yields 12345L.
            String dateString = (String) ClientFactory.get(KEY_DIALOG_SAVED_DATE_TIME, "0");
            dateTime = Long.parseLong(dateString);
        } catch (Exception e) {
        }
        return dateTime;
    }

    public static void saveNewCustomerPopupTime() {
        // Appending "" converts the long into the decimal string that getNewCustomerPopupTime
        // parses back.
        ClientFactory.put(KEY_DIALOG_SAVED_DATE_TIME, CommonUtils.currentMillis() + "");
    }

    private static final String KEY_USER_INFO_TRACKED = "user_info_tracked";

    public static boolean isUserInfoTracked() {
        return (boolean) ClientFactory.get(KEY_USER_INFO_TRACKED, false);
    }

    public static void saveUserInfoTracked() {
        // Only true is ever written here, so the flag clears only through deleteAll.
        ClientFactory.put(KEY_USER_INFO_TRACKED, true);
    }

    private static final String KEY_SELECTED_VOUCHER = "SelectedVoucher";

    public static String loadSelectedVoucher() {
        return (String) ClientFactory.get(KEY_SELECTED_VOUCHER);
    }

    public static void saveSelectedVoucher(String voucher) {
        ClientFactory.put(KEY_SELECTED_VOUCHER, voucher);
    }


    public static void saveUserIdentifier(String identifier) {
        ClientFactory.put(KEY_USER_IDENTIFIER, identifier);
    }

    public static String loadUserIdentifier() {
        return (String) ClientFactory.get(KEY_USER_IDENTIFIER);
    }

    private static final String KEY_SIGNUP_REFERRAL_CODE = "SignUpReferralCode";

    public static void saveSignUpReferralCode(String referralCode) {
        // A null or empty code is ignored, which keeps any code already stored instead of
        // overwriting it.
        if (referralCode != null && !referralCode.isEmpty()) {
            ClientFactory.put(KEY_SIGNUP_REFERRAL_CODE, referralCode);
        }
    }

    public static String loadSignUpReferralCode() {
        return (String) ClientFactory.get(KEY_SIGNUP_REFERRAL_CODE);
    }

    public static void resetSignUpReferralCode() {
        // Removal is attempted only when a code is currently stored.
        if (loadSignUpReferralCode() != null) {
            ClientFactory.remove(KEY_SIGNUP_REFERRAL_CODE);
        }
    }

    private static final String KEY_MO_ENGAGE_UNIQUE_ID = "MoEngageUniqueID";

    public static void saveMoEngageUniqueID(String mgUniqueID) {
        ClientFactory.put(KEY_MO_ENGAGE_UNIQUE_ID, mgUniqueID);
    }

    public static void removeMoEngageId() {
        ClientFactory.remove(KEY_MO_ENGAGE_UNIQUE_ID);
    }

    public static String getMoEngageUniqueID() {
        return (String) ClientFactory.get(KEY_MO_ENGAGE_UNIQUE_ID, null);
    }


    private static final String KEY_FIRST_OPEN = "first_open_event";

    public static int getFirstOpenEvent() {
        // Returns 0 until saveFirstOpenEvent writes 1; the cast unboxes the stored Integer.
        return (int) ClientFactory.get(KEY_FIRST_OPEN, 0);
    }

    public static void saveFirstOpenEvent() {
        ClientFactory.put(KEY_FIRST_OPEN, 1);
    }

    private static final String KEY_SIGNUP_DEEP_LINK_PARAMETERS = "deepLink_parameters";

    public static void saveDeepLinkParameters(DeepLinkParameters parameters) {
        // A null value or one whose hasAnyValue is false is dropped, leaving previously saved
        // parameters in place.
        if (parameters == null) {
            return;
        }
        if (!parameters.hasAnyValue()) {
            return;
        }
        ClientFactory.put(KEY_SIGNUP_DEEP_LINK_PARAMETERS, parameters);
    }

    public static DeepLinkParameters getDeepLinkParameters() {
        return (DeepLinkParameters) ClientFactory.get(KEY_SIGNUP_DEEP_LINK_PARAMETERS);
    }

    public static void deleteDeepLinkParameters() {
        ClientFactory.remove(KEY_SIGNUP_DEEP_LINK_PARAMETERS);
    }

    private static final String KEY_HAS_CLOSED_TRIP = "has_closed_trip";

    public static void saveHasClosedTripStatus(boolean hasClosed){
        ClientFactory.put(KEY_HAS_CLOSED_TRIP, hasClosed);
    }

    public static boolean hasClosedTrips(){
        return (boolean)ClientFactory.get(KEY_HAS_CLOSED_TRIP, false);
    }

    private static final String KEY_PRIME_DIALOG_LATER_DATE = "primeDialogLaterDate";
    /**
     * The string must be in a form CommonUtils.parseDateTime accepts, or getViewLaterPrimeDialog
     * will read it as null.
     */
    public static void saveViewLaterPrimeDialog(String date){
        ClientFactory.put(KEY_PRIME_DIALOG_LATER_DATE, date);
    }

    /**
     * Returns null when nothing is stored, the string is empty, or parsing throws.
     */
    private static DateTime getViewLaterPrimeDialog(){
        DateTime dateTime = null;
        String lp = (String) ClientFactory.get(KEY_PRIME_DIALOG_LATER_DATE,null);
        if (lp!=null && !lp.isEmpty()){
            try{
                dateTime = CommonUtils.parseDateTime(lp);
            }catch (Exception e){}
        }
        return dateTime;
    }

    public static boolean isAvailableToViewPrimeDialog() {
        DateTime laterDate = getViewLaterPrimeDialog();
        // With no usable saved date the dialog may always be shown.
        if (laterDate == null) {
            return true;
        }
        boolean isAvailable = false;
        try {
            // Otherwise it is allowed only once the saved date is before now; if that check
            // throws, isAvailable keeps false and the dialog is not shown.
            isAvailable = CommonUtils.isBeforeNow(laterDate);
        } catch (Exception e) {
        }
        return isAvailable;

    }

    public static void saveAppReviewLastRequestVersion(String versionName) {
        ClientFactory.put(KEY_REVIEW_LAST_REQUEST_VERSION, versionName);
    }

    public static String loadAppReviewLastRequestVersion() {
        // Returns null if no review request version was saved.
        return (String) ClientFactory.get(KEY_REVIEW_LAST_REQUEST_VERSION, null);
    }

    public static void saveAppReviewNextRequestEligibleDate(String date) {
        ClientFactory.put(KEY_REVIEW_NEXT_REQUEST_DATE, date);
    }

    /**
     * Works like getViewLaterPrimeDialog: an absent, empty or unparsable string gives null instead
     * of an exception.
     */
    public static DateTime loadAppReviewNextRequestEligibleDate() {
        DateTime nextRequestDate = null;
        String date = (String) ClientFactory.get(KEY_REVIEW_NEXT_REQUEST_DATE, null);
        if (date!=null && !date.isEmpty()){
            try{
                nextRequestDate = CommonUtils.parseDateTime(date);
            }catch (Exception e){}
        }
        return nextRequestDate;
    }

}
