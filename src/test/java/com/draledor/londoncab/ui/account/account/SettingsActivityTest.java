/*
 * Drives the settings screen under Robolectric against the server reached through Host, with a
 * customer registered by LoginActivityTest.registered and saved to preferences before each test.
 * Helpers fill the change-password form, confirm a row's alert dialog, and post to the server's
 * token endpoint directly, so a test can check which password the server now accepts. Each tap is
 * followed by Host.settle so queued work finishes before assertions read toasts, preferences or
 * the next started activity.
 */
package com.draledor.londoncab.ui.account.account;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.login.LoginActivityTest;
import com.draledor.londoncab.ui.account.verification.MobileActivity;
import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;

/** Jobs 10 and 13: change password from the settings, log out, delete the account. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class SettingsActivityTest {

    private Customer customer;
    private SettingsActivity settings;

    /**
     * Runs once for the class, so the server is reachable before any per-test setup registers a
     * customer on it.
     */
    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Before
    public void signedIn() throws Exception {
        // The order matters: install first, then register and save the customer, and only then
        // build the activity, so it is created already signed in.
        Host.install();
        // Each test gets a fresh customer with a new mobile, so a password changed or an account
        // deleted in one test does not affect another.
        customer = LoginActivityTest.registered();
        PreferencesHandler.saveCustomer(customer);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** The HTTP code of the stand-in's token endpoint for this mobile and password. */
    private static int tokenFor(String mobile, String password) throws Exception {
        // Values are concatenated without URL encoding, which works for the digit mobiles and
        // letter-and-digit passwords used here.
        String form = "username=" + mobile + "&password=" + password
                + "&grant_type=password&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&scope=offline_access";
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().url() + "/OAuth/connect/token").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(UTF_8));
        // getResponseCode sends the request and returns the status; the tests read 200 as
        // "password accepted" and 400 as "refused".
        return c.getResponseCode();
    }

    /**
     * Fills old, new and confirm fields, taps the button and settles, so each call leaves one
     * toast to read.
     */
    private static void change(ChangePasswordActivity screen, String old, String fresh, String confirm) {
        ((TextInputLayout) screen.findViewById(ViewIds.editText_oldPassword)).getEditText().setText(old);
        ((TextInputLayout) screen.findViewById(ViewIds.editText_newPassword)).getEditText().setText(fresh);
        ((TextInputLayout) screen.findViewById(ViewIds.editText_confirmPassword)).getEditText().setText(confirm);
        screen.findViewById(ViewIds.button_changePassword).performClick();
        Host.settle();
    }

    /**
     * The latest dialog is cast to the androidx AlertDialog, so the tapped row must show that
     * type; pressing its positive button confirms the action.
     */
    private void confirmRow(int row) {
        settings.findViewById(row).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    @Test
    public void changePasswordSendsTheOldThenTheNewPassword() throws Exception {
        settings.findViewById(ViewIds.layout_changePassword).performClick();
        ChangePasswordActivity screen = (ChangePasswordActivity) Host.follow(settings);
        // The mismatch is reported even with the correct old password, so confirmation is checked
        // without the server's answer.
        change(screen, "first1", "next22", "next23");
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        change(screen, "nope99", "next22", "next22");
        assertEquals("The current password is wrong", ShadowToast.getTextOfLatestToast());

        // Only this third attempt has a correct old password and matching new ones, so it alone
        // finishes the screen.
        change(screen, "first1", "next22", "next22");
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // A token for the new password and none for the old one shows the server itself stored the
        // change.
        assertEquals(200, tokenFor(customer.getMobile(), "next22"));
        assertEquals(400, tokenFor(customer.getMobile(), "first1"));
    }

    @Test
    public void logoutForgetsTheCustomerAndOpensThePhoneScreen() {
        confirmRow(ViewIds.layout_logout);
        assertNull(PreferencesHandler.loadCustomer());
        // Host.follow returns the activity the settings screen started, here the phone-number
        // screen.
        assertEquals(MobileActivity.class, Host.follow(settings).getClass());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndLogsOut() throws Exception {
        confirmRow(ViewIds.layout_deleteMyAccount);
        assertNull(PreferencesHandler.loadCustomer());
        assertEquals(MobileActivity.class, Host.follow(settings).getClass());
        // After deletion the registration password no longer yields a token, so the account is
        // gone on the server, not only locally.
        assertEquals(400, tokenFor(customer.getMobile(), "first1"));
    }
}
