/*
 * Holds two fixed sets of event names and answers whether a given name is in each set. A name may
 * be in both, in one or in neither. Lookups match the exact, case-sensitive name. Both sets are
 * built once, when the class loads.
 */
package app.clear;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Which analytics events also go to Facebook and to SmartLook besides the providers that get all.
 */
public class EventRouting {

    private static final Set<String> facebookEvents = new HashSet<>(Arrays.asList(
            "first_open", "login_success", "signup_with_email", "add_credit_card_success",
            "confirm_ride_now_success", "confirm_ride_later_success"));

    private static final Set<String> smartLookEvents = new HashSet<>(Arrays.asList(
            "add_phone_number_fail", "confirm_ride_now_fail", "cartype_not_available"));

    /**
     * Gives false for any name not in the set, including null.
     */
    public static boolean isFacebookEvent(String eventName) {
        return facebookEvents.contains(eventName);
    }

    public static boolean isSmartLookEvent(String eventName) {
        return smartLookEvents.contains(eventName);
    }
}
