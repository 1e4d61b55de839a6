/*
 * Holds app-wide constants and shared mutable state: fixed map coordinates, request code and
 * location info fields that any class can read and write, Bundle key strings, a lookup from screen
 * name to Activity class, and small enums. The enums carry display titles, file names, integer
 * codes or ride-type routing. The static non-final fields live for the whole process, so a value
 * set by one screen is seen by every other screen until it is changed again.
 */
package app.integration;

import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.ui.account.account.EditProfileActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.freerides.FreeRidesActivity;
import com.draledor.londoncab.ui.mb_rides.MBRidesActivity;
import com.draledor.londoncab.ui.payment.PaymentActivity;
import com.draledor.londoncab.ui.shuttlebus.my_tickets.list.ShuttleTicketsListActivity;
import com.draledor.londoncab.ui.vouchers.VoucherActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class AppConstants {
    public static final Coordinate cairoCenter = new Coordinate(30.0594838, 31.2234448);
    public static final Coordinate hurghadaCenter = new Coordinate(27.39577, 33.6097516);
    /**
     * These are plain static fields with no synchronization; they start at 0 and null.
     */
    public static int selectedRequestCode = 0;
    public static String selectedLocationInfo = null;
    public static int pendingRequestCode = 0;
    public static String shareLocationStateKey="share_location_state";
    public static String shareLocationInfoKey="share_location_info";
    public static String tripTypeKey = "trip_type";
    public static String showRepeatSwitchKey = "showRepeatSwitch";
    public static String defaultSelectedDateKey = "defaultSelectedDate";
    public static String signUpKey = "SignUp";
    public static String referralCodeKey = "ReferralCode";
    public static String referralKey = "referral";
    public static String custSourceKey = "cust_source";
    public static String custMediumKey = "cust_medium";
    public static String homeRedirectPageKey = "homeRedirectPage";
    public static boolean isShareLocationEnabled = true;
    /**
     * Lowercased with Locale.ROOT so the result does not vary with the device language.
     */
    public static final String appUuid = "312C7A4D-9D26-4420-B105-B1A43D2FA09F".toLowerCase(Locale.ROOT);

    public abstract static class ErrorCodes {
        public static String invalidPhoneNumberError = "ERROR_INVALID_PHONE_NUMBER";
    }

    /**
     * Each page pairs a display title with an HTML file name. toString returns the title, so a
     * constant shows its title wherever it is turned into text.
     */
    public enum LegalPage {
        BOOKING_TERMS("Booking Terms", "terms.html"),
        PRIVACY("Privacy", "privacy.html"),
        PAYMENT_AND_SECURITY("Payment and Security", "payment.html"),
        ABOUT("About Acme Rides", "aboutus.html"),
        ABOU_GHALY_MOTORS("Acme Autos", "aboughaly.html");

        private String title;
        private String fileName;

        LegalPage(String title, String fileName) {
            this.title = title;
            this.fileName = fileName;
        }

        public String getFileName() {
            return fileName;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Returns null for a null or empty string and also when the Coordinate string constructor
     * throws, so callers must check for null rather than catch an exception.
     */
    public static Coordinate parseCoordinate(String coordinateStr) {
        try {
            if (coordinateStr == null || coordinateStr.isEmpty())
                return null;
            return new Coordinate(coordinateStr);
        } catch (Exception ex) {
            // malformed coordinate, fall through to null
        }
        return null;
    }

    /**
     * value gives each mode a fixed integer that does not depend on declaration order the way
     * ordinal() does; FullPage is 1, not 0.
     */
    public enum DisplayMode {
        FullPage(1),
        Bottom(2),
        Top(3);
        public final int value;

        DisplayMode(int value) {
            this.value = value;
        }
    }

    /**
     * Same pattern as DisplayMode: Vouchers is 1 and MyProfile is 2.
     */
    public enum ProfileTab {
        Vouchers(1),
        MyProfile(2);
        public final int value;

        ProfileTab(int value) {
            this.value = value;
        }
    }


    /**
     * Raw map from a screen name to its Activity class, filled by an anonymous HashMap subclass
     * initializer. A name that is not listed, such as "Settings", returns null from get.
     */
    public static final Map screenActivities = new HashMap() {{
        put("Home", MapActivity.class);
        put("Payment", PaymentActivity.class);
        put("FreeRides", FreeRidesActivity.class);
        put("Voucher", VoucherActivity.class);
        put("EditProfile", EditProfileActivity.class);
        put("ShuttleBus", ShuttleTicketsListActivity.class);
    }};


    public enum RideType {
        NONE("none"),
        MBRides("MBRides");

        private final String key;

        RideType(String key) {
            this.key = key;
        }

        /**
         * Matches keys ignoring case, so "mbrides" yields MBRides. A null or unmatched key yields
         * NONE instead of throwing the way valueOf would.
         */
        public static RideType fromKey(String key) {
            if (key == null)
                return RideType.NONE;
            for (RideType rideType : RideType.values()) {
                if (rideType.key.equalsIgnoreCase(key))
                    return rideType;
            }
            return RideType.NONE;
        }

        /**
         * Only MBRides has routing data, request code 55 and MBRidesActivity. NONE gives 0 and a
         * null class, so callers must check before starting an activity.
         */
        public int getRequestCode() {
            switch (this) {
                case MBRides:
                    return 55;
                default:
                    return 0;
            }
        }

        public Class getActivityClass() {
            switch (this) {
                case MBRides:
                    return MBRidesActivity.class;
                default:
                    return null;
            }
        }
    }

}
