package com.draledor.londoncab.ui.account.account;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.Token;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.login.LoginActivityTest;
import com.draledor.londoncab.ui.account.verification.MobileActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

/** Job 19 as the user sees it: a stale token is renewed and the call replayed; a refused renewal logs out. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class SessionRefreshTest {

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
        PreferencesHandler.saveToken(new Gson().fromJson("{\"access_token\":\"gone\",\"token_type\":\"Bearer\",\"refresh_token\":\""
                + refreshToken + "\",\"expires_in\":3600}", Token.class));
    }

    private static String issuedRefreshToken(String mobile) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Host.server().url() + "/OAuth/connect/token").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(("username=" + mobile + "&password=first1&grant_type=password&client_id=YOUR_CLIENT_ID"
                + "&client_secret=YOUR_CLIENT_SECRET").getBytes(UTF_8));
        JsonObject t = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), UTF_8)).getAsJsonObject();
        return t.get("refresh_token").getAsString();
    }

    private static void changeTo(String password) {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((TextInputLayout) screen.findViewById(ViewIds.editText_oldPassword)).getEditText().setText("first1");
        ((TextInputLayout) screen.findViewById(ViewIds.editText_newPassword)).getEditText().setText(password);
        ((TextInputLayout) screen.findViewById(ViewIds.editText_confirmPassword)).getEditText().setText(password);
        screen.findViewById(ViewIds.button_changePassword).performClick();
        Host.settle();
    }

    @Test
    public void aStaleTokenIsRenewedAndTheCallReplayed() throws Exception {
        String refresh = issuedRefreshToken(customer.getMobile());
        storeToken(refresh);
        changeTo("third3");
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertNotEquals("gone", PreferencesHandler.loadToken().getAccessToken());
        assertNotEquals(refresh, PreferencesHandler.loadToken().getRefreshToken());
    }

    @Test
    public void aRefusedRenewalLogsOutToThePhoneScreen() throws Exception {
        storeToken("unknown");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(ViewIds.layout_deleteMyAccount).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertNull(PreferencesHandler.loadCustomer());
        assertEquals(MobileActivity.class, Host.follow(settings).getClass());
        // The refused call was not replayed: the account is still there.
        issuedRefreshToken(customer.getMobile());
    }
}
