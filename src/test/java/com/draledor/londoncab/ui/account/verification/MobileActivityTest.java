/*
 * Walks the phone-verification flow under Robolectric from the splash screen on, keeping the phone
 * screen's ActivityController so its lifecycle can be paused, restarted and resumed like the
 * system would. submit opens the code screen from the intent the phone screen started, type enters
 * a code, and back returns the code screen's result to the phone screen and follows what it opens
 * next. Two paths are checked, a server-issued code and a Firebase phone sign-in read through
 * PhoneAuthProvider.lastSmsCode, as well as a rejected short number, an SMS resend after the
 * countdown and a code sent by e-mail.
 */
package com.draledor.londoncab.ui.account.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import com.draledor.londoncab.ui.account.register.NewCustomerActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.splash.SplashScreenActivity;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;

/** Jobs 2-4: phone number, code (SMS, resend, e-mail), then the customer check. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class MobileActivityTest {

    /**
     * Kept as a controller, not an activity, because back needs to restart and resume the same
     * instance.
     */
    private ActivityController<MobileActivity> phoneScreen;

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Before
    public void fromTheStart() {
        Host.install();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Advancing the clock by eight seconds lets the splash screen start its next activity,
        // which becomes the phone screen.
        Host.pass(Duration.ofSeconds(8));
        // The phone screen is built from the intent the splash screen started, so it sees any
        // extras the app passes.
        phoneScreen = Robolectric.buildActivity(MobileActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /** Types the number and taps confirm; returns the code screen the app opened, or null. */
    private ResendView submit(int countryCode, String number) {
        MobileActivity m = phoneScreen.get();
        ((CountryCodePicker) m.findViewById(ViewIds.countryCodePicker)).setCountryForPhoneCode(countryCode);
        ((EditText) m.findViewById(ViewIds.phone_editText)).setText(number);
        m.findViewById(ViewIds.button_confirm).performClick();
        Host.settle();
        // If the phone screen refused the number it starts nothing, and the method returns null.
        Intent next = shadowOf(m).getNextStartedActivity();
        if (next == null) return null;
        // The phone screen is paused and stopped as it would be when the code screen covers it, so
        // back can restart it.
        phoneScreen.pause().stop();
        return Robolectric.buildActivity(ResendView.class, next).setup().get();
    }

    private static void type(Activity a, String code) {
        ((EditText) a.findViewById(ViewIds.et_verify_code)).setText(code);
        // Settling after setText lets verification that runs on text change finish before
        // assertions.
        Host.settle();
    }

    /** Hands the code screen's result back to the phone screen as the system would; returns what it opened. */
    private Activity back(ResendView resend) {
        assertTrue(resend.isFinishing());
        // Order follows the system: restart, deliver the result, then resume, so the phone screen
        // handles the result before it is shown again.
        phoneScreen.restart();
        shadowOf(phoneScreen.get()).receiveResult(resend.getIntent(), shadowOf(resend).getResultCode(),
                shadowOf(resend).getResultIntent());
        phoneScreen.resume();
        Host.settle();
        return Host.follow(phoneScreen.get());
    }

    private static String wrong(String code) {
        // Changes only the first digit, so the code keeps its length: "123456" becomes "923456"
        // and "912345" becomes "012345".
        return (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
    }

    @Test
    public void egyptianNumberGetsTheServerCodeAndAKnownCustomerOpensTheMap() {
        assertEquals("+20", ((CountryCodePicker) phoneScreen.get().findViewById(ViewIds.countryCodePicker)).getSelectedCountryCodeWithPlus());
        ResendView resend = submit(20, "01001234567");
        AuthVerificationBodyView body = new AuthVerificationBodyView(resend);
        // On the server path the verification id in the handed body is the code itself.
        assertFalse(body.fromFirebase);
        String code = body.code;
        assertEquals(6, code.length());

        type(resend, wrong(code));
        assertEquals("Invalid code .", ShadowToast.getTextOfLatestToast());
        // A wrong code shows a toast and keeps the code screen open.
        assertFalse(resend.isFinishing());

        type(resend, code);
        Activity next = back(resend);
        assertEquals(MapActivity.class, next.getClass());
        Customer stored = PreferencesHandler.loadCustomer();
        // The customer stored after a correct code is the one whose id Host.CUSTOMER_ID names.
        assertEquals(Host.CUSTOMER_ID, stored.getCustomerID());
        assertEquals("Mona Adel", stored.getCustomerName());
    }

    @Test
    public void otherNumbersGoThroughThePhoneSignInAndAnUnknownOneSignsUp() {
        ResendView resend = submit(44, "07700900123");
        // A number with country code 44 takes the phone sign-in path instead.
        assertTrue(new AuthVerificationBodyView(resend).fromFirebase);
        // The SMS code is looked up by the number with plus and country code, "+44" followed by
        // the national digits without the leading zero.
        String sms = PhoneAuthProvider.lastSmsCode("+447700900123");
        assertNotNull(sms);

        type(resend, wrong(sms));
        assertEquals("Invalid code .", ShadowToast.getTextOfLatestToast());
        type(resend, sms);
        Activity next = back(resend);
        assertEquals(NewCustomerActivity.class, next.getClass());
        Customer newcomer = next.getIntent().getParcelableExtra("Customer");
        // The customer handed to sign-up carries the mobile written with "00" in place of "+".
        assertEquals("00447700900123", newcomer.getMobile());
        // An unknown number is sent to sign-up without storing a customer.
        assertNull(PreferencesHandler.loadCustomer());
    }

    @Test
    public void aTooShortNumberIsRefused() {
        // Five digits are refused before any screen opens, and the error is set on the phone
        // field.
        assertNull(submit(20, "12345"));
        assertEquals("Invalid phone number",
                ((EditText) phoneScreen.get().findViewById(ViewIds.phone_editText)).getError().toString());
    }

    @Test
    public void afterTheCountdownTheCodeIsResentBySms() {
        ResendView resend = submit(20, "01001234567");
        String serverCode = new AuthVerificationBodyView(resend).code;
        // Sixty-one seconds passes the resend countdown, so the resend link can act.
        Host.pass(Duration.ofSeconds(61));
        resend.findViewById(ViewIds.resendCodeTv).performClick();
        Host.settle();
        String sms = PhoneAuthProvider.lastSmsCode("+201001234567");
        assertNotNull(sms);
        // The resent SMS code may equal the server code; only when they differ is the old server
        // code checked to be rejected.
        if (!sms.equals(serverCode)) {
            type(resend, serverCode);
            assertFalse(resend.isFinishing());
        }
        type(resend, sms);
        // A verified code sets the boolean extra "codeVerified" in the result intent.
        assertTrue(shadowOf(resend).getResultIntent().getBooleanExtra("codeVerified", false));
    }

    @Test
    public void theCodeCanBeSentByEmail() {
        ResendView resend = submit(20, "01001234567");
        resend.findViewById(ViewIds.resendCodeEmailTv).performClick();
        VerifyWithEmailActivity email = (VerifyWithEmailActivity) Host.follow(resend);
        ((EditText) email.findViewById(ViewIds.email_editText)).setText("someone@example.com");
        email.findViewById(ViewIds.btn_continue).performClick();
        Host.settle();
        // An e-mail that does not match the account is refused in an alert naming the number with
        // plus and country code.
        assertEquals("This email does not belong to the account of +201001234567",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ((EditText) email.findViewById(ViewIds.email_editText)).setText("mona@example.com");
        email.findViewById(ViewIds.btn_continue).performClick();
        Host.settle();
        assertTrue(email.isFinishing());
        Intent mailed = shadowOf(email).getResultIntent();
        // The e-mail screen's result is delivered back to the code screen, and the code it carries
        // is then typed in.
        shadowOf(resend).receiveResult(email.getIntent(), shadowOf(email).getResultCode(), mailed);
        type(resend, wrong(mailed.getStringExtra("code")));
        assertFalse(resend.isFinishing());
        type(resend, mailed.getStringExtra("code"));
        assertTrue(shadowOf(resend).getResultIntent().getBooleanExtra("codeVerified", false));
    }

    /** What the phone screen handed the code screen. */
    private static final class AuthVerificationBodyView {
        final boolean fromFirebase;
        final String code;

        AuthVerificationBodyView(ResendView resend) {
            com.draledor.londoncab.model.dtos.requests.AuthVerificationBody b =
                    resend.getIntent().getParcelableExtra("authVerificationBody");
            fromFirebase = b.isFromFirebase();
            code = b.getVerificationId();
        }
    }
}
