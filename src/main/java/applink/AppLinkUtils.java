package applink;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps the app's event names to the names sent to Adjust. Only names in the table are sent; the two
 * trip revenue events are the bookings confirmed now and later.
 */
public class AppLinkUtils {

    public static final String tripRevenueEventOne = "confirm_ride_now_success";
    public static final String tripRevenueEventTwo = "confirm_ride_later_success";

    private static final Map<String, String> eventNames = new HashMap<>();

    public static synchronized void initialize() {
        String[] sent = {"first_open", "login_success", "signup_with_email", "signup_with_google_success",
                "signup_with_facebook_success", "add_credit_card_success", tripRevenueEventOne, tripRevenueEventTwo,
                "cancel_booking_success", "add_voucher_success"};
        for (String name : sent) {
            eventNames.put(name, name);
        }
    }

    /** The Adjust name of an app event, or null when the event is not sent to Adjust. */
    public static synchronized String getEventName(String eventName) {
        return eventNames.get(eventName);
    }
}
