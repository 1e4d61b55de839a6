/*
 * Checks from the settings screen that a session whose token cannot be renewed ends in a logout:
 * the stored customer is cleared and the app moves to MobileActivity. Before each test a customer
 * is registered and saved. The test then stores a token with unknown access and refresh parts and
 * triggers a server call by confirming account deletion. Afterwards a direct sign-in shows whether
 * the account still exists.
 */
package com.draledor.londoncab.ui.account.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.Token;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.login.LoginActivityTest;
import com.draledor.londoncab.ui.account.verification.MobileActivity;
import com.google.gson.Gson;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.resources2.ViewIds;

/** As the user sees it, a refused renewal logs out (renewal and replay: BaseDataSourceTest). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class SessionRefreshTest {

    /**
     * Set by signedIn before each test and used afterwards to look the account up by its mobile
     * number.
     */
    private Customer customer;

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @Before
    public void signedIn() throws Exception {
        Host.install();
        customer = LoginActivityTest.registered();
        PreferencesHandler.saveCustomer(customer);
    }

    /** A stored token whose access part the server no longer knows. */
    private static void storeToken(String refreshToken) {
        // The access part "gone" is unknown to the server, so the first call is refused; the
        // refresh token passed in decides whether renewal can work.
        PreferencesHandler.saveToken(new Gson().fromJson("{\"access_token\":\"gone\",\"token_type\":\"Bearer\",\"refresh_token\":\""
                + refreshToken + "\",\"expires_in\":3600}", Token.class));
    }

    /**
     * Requests a password-grant token directly from the OAuth endpoint and returns its refresh
     * token. If sign-in were refused, reading the field would throw and fail the test.
     */
    private static String issuedRefreshToken(String mobile) {
        return Host.raw("POST", "/OAuth/connect/token", "username=" + mobile + "&password=first1&grant_type=password&client_id=YOUR_CLIENT_ID"
                + "&client_secret=YOUR_CLIENT_SECRET").getAsJsonObject().get("refresh_token").getAsString();
    }

    @Test
    public void aRefusedRenewalLogsOutToThePhoneScreen() throws Exception {
        // Both parts of the token are unknown, so the renewal is refused.
        storeToken("unknown");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Confirming delete-my-account with the dialog's positive button sends the call that meets
        // the refused token.
        settings.findViewById(ViewIds.layout_deleteMyAccount).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertNull(PreferencesHandler.loadCustomer());
        // Host.follow returns the activity that settings started; after the logout this is the
        // phone-number screen.
        assertEquals(MobileActivity.class, Host.follow(settings).getClass());
        // The refused call was not replayed: the account is still there.
        issuedRefreshToken(customer.getMobile());
    }
}
