/*
 * Covers the sign-up flow under Robolectric: the method screen built for a new mobile, the manual
 * form reached through ViewIds.button_email, then the add-card screen. fill and newMobile are
 * public and are reused by LoginActivityTest, so their behaviour is shared across test classes.
 * Validation is checked in the order the form reports it (email, password match, referral code),
 * and only a fully valid submission stores a customer and token. The ViewIds.button_facebook test
 * hands the SDK screen's result back by hand to check what the app's callback logs.
 */
package com.draledor.londoncab.ui.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;

/** Jobs 5-7: choose Facebook or e-mail sign-up, sign up manually, then add a card or skip. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class SignUpTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Before
    public void device() {
        Host.install();
    }

    /**
     * Builds the method screen with a Customer extra holding only the mobile, without going
     * through the phone screen.
     */
    private static NewCustomerActivity methods(String mobile) {
        Customer newcomer = new Customer();
        newcomer.setMobile(mobile);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewCustomerActivity.class)
                .putExtra("Customer", newcomer);
        return Robolectric.buildActivity(NewCustomerActivity.class, intent).setup().get();
    }

    /** The sign-up form as the method screen opens it for a new number (as the phone screen hands it on). */
    private static SignUpManuallyActivity form(String mobile) {
        NewCustomerActivity methods = methods(mobile);
        methods.findViewById(ViewIds.button_email).performClick();
        // Host.follow returns the activity that the method screen started after the tap.
        return (SignUpManuallyActivity) Host.follow(methods);
    }

    /**
     * Sets all five fields then taps continue and settles; an empty referral string leaves the
     * code field blank.
     */
    public static void fill(Activity a, String name, String email, String password, String confirm, String referral) {
        ((EditText) a.findViewById(ViewIds.full_name_editText)).setText(name);
        ((EditText) a.findViewById(ViewIds.email_editText)).setText(email);
        ((EditText) a.findViewById(ViewIds.password_editText)).setText(password);
        ((EditText) a.findViewById(ViewIds.editText_confirmPassword)).setText(confirm);
        ((EditText) a.findViewById(ViewIds.editText_referralCode)).setText(referral);
        a.findViewById(ViewIds.signup_manually_continue).performClick();
        Host.settle();
    }

    /**
     * Counter shared by every test in the JVM, so numbers stay unique across classes that call
     * newMobile.
     */
    private static final java.util.concurrent.atomic.AtomicInteger NEW_MOBILES = new java.util.concurrent.atomic.AtomicInteger();

    public static String newMobile() {
        // The counter starts at 1, so the first call returns "002015" + 10000001, that is
        // "00201510000001", and the next ends in 10000002.
        return "002015" + (10_000_000 + NEW_MOBILES.incrementAndGet());
    }

    @Test
    public void signUpWithAReferralCodeStoresTheCustomerThenSkipGoesHome() {
        String mobile = newMobile();
        SignUpManuallyActivity form = form(mobile);

        // With the email empty the form stops at its first rule.
        fill(form, "Omar Farouk", "", "pass12", "pass12", "");
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        fill(form, "Omar Farouk", "omar@example.com", "pass12", "pass13", "");
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        // An unknown referral code is reported in an alert dialog, not a toast, so the message is
        // read from the latest alert.
        fill(form, "Omar Farouk", "omar@example.com", "pass12", "pass12", "NOPE99");
        assertEquals("This referral code is not valid",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // None of the three refused submissions stores a customer.
        assertNull(PreferencesHandler.loadCustomer());

        // With a referral code the server accepts, the customer is stored with the typed name and
        // a server-given id.
        fill(form, "Omar Farouk", "omar@example.com", "pass12", "pass12", "MONA10");
        Customer stored = PreferencesHandler.loadCustomer();
        assertEquals(mobile, stored.getMobile());
        assertEquals("Omar Farouk", stored.getCustomerName());
        assertNotNull(stored.getCustomerID());
        assertNotNull(PreferencesHandler.loadToken().getAccessToken());

        // After sign-up the form opens the add-card screen; skipping it leads to the map.
        SignUpAddCardActivity addCard = (SignUpAddCardActivity) Host.follow(form);
        addCard.findViewById(ViewIds.btn_skip).performClick();
        assertEquals(MapActivity.class, Host.follow(addCard).getClass());
    }

    /** Sign-up by Facebook: the SDK's own screen answers (under Robolectric it cancels), and the app's callback takes it. */
    @Test
    public void facebookSignUpHandsTheSdksAnswerToTheAppsCallback() {
        NewCustomerActivity methods = methods(newMobile());
        methods.findViewById(ViewIds.button_facebook).performClick();
        // peek reads the result-request intent without consuming it, so Host.follow can still
        // launch that screen next.
        Intent toFacebook = shadowOf(methods).peekNextStartedActivityForResult().intent;
        Activity facebook = Host.follow(methods);
        Host.settle();
        // Under Robolectric the SDK screen finishes on its own once settled.
        assertTrue(facebook.isFinishing());
        // The SDK screen's result code and intent are delivered back to the method screen, as the
        // system would on return.
        shadowOf(methods).receiveResult(toFacebook, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        // The app's cancel callback logs "onCancel" under the "FacebookException" tag, which is
        // how the test sees the callback ran.
        assertEquals("onCancel", ShadowLog.getLogsForTag("FacebookException").get(0).msg);
        // A cancelled answer starts no further screen.
        assertNull(shadowOf(methods).getNextStartedActivity());
    }

    @Test
    public void addingACardAtSignUpIsDeclinedByDefault() {
        SignUpManuallyActivity form = form(newMobile());
        fill(form, "Laila Samir", "laila@example.com", "pass12", "pass12", "");
        SignUpAddCardActivity addCard = (SignUpAddCardActivity) Host.follow(form);
        addCard.findViewById(ViewIds.btn_add_card).performClick();
        Host.settle();
        // The declined transaction is reported in a toast that carries the server's message after
        // a fixed prefix.
        assertEquals("Sorry, an error has been occurred : Transaction declined", ShadowToast.getTextOfLatestToast());
        // A declined card leaves the user on the add-card screen.
        assertNull(shadowOf(addCard).getNextStartedActivity());
    }
}
