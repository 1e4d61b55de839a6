/*
 * Tests the mobile-and-password login screen under Robolectric, each test starting from a customer
 * registered on the server through Host.raw and handed to the screen as the "Customer" extra. A
 * wrong password leaves preferences empty and a right one stores the customer and token and moves
 * on; the forgot-password screen validates length and match before resetting and signing in. The
 * public registered helper is shared with SettingsActivityTest, and the sign-up path reuses
 * SignUpTest.fill, so those classes depend on each other's helpers.
 */
package com.draledor.londoncab.ui.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.account.account.ForgetPasswordActivity;
import com.draledor.londoncab.ui.account.register.SignUpTest;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;

/** Jobs 8-9: mobile and password login, forgot password and the sign-up link, for a customer made on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class LoginActivityTest {

    private Customer customer;
    private LoginActivity login;

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /** A customer registered straight on the server (password "first1"); returns it as the app reads it. */
    public static Customer registered() throws Exception {
        // A fresh number from SignUpTest.newMobile keeps each registration from colliding with
        // earlier ones in the same run.
        String mobile = SignUpTest.newMobile();
        String body = "{\"mobile\":\"" + mobile + "\",\"password\":\"first1\",\"customer_name\":\"Nadia Kamel\",\"email\":\"nadia@example.com\"}";
        // The response's "data" member is mapped with Gson into a Customer, giving the same shape
        // the app reads.
        return new Gson().fromJson(Host.raw("POST", "/API.V4/api/v1.0/customers", body).getAsJsonObject().get("data"), Customer.class);
    }

    @Before
    public void screen() throws Exception {
        // Host.install runs before registering and before building the screen, so the activity
        // starts on a prepared device.
        Host.install();
        customer = registered();
        // The screen is launched with the registered customer as a parcelable extra, as the phone
        // screen would hand it on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("Customer", customer);
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void loginWithTheRightPasswordStoresTheCustomerAndTokenAndOpensTheMap() {
        // The name field is prefilled from the Customer extra before anything is typed.
        assertEquals("Nadia Kamel", ((EditText) login.findViewById(ViewIds.nameOrEmail_editText)).getText().toString());
        ((EditText) login.findViewById(ViewIds.loginPassword_editText)).setText("wrong1");
        login.findViewById(ViewIds.btn_Login).performClick();
        Host.settle();
        assertEquals("Wrong mobile number or password", ShadowToast.getTextOfLatestToast());
        // A refused login must leave no customer behind in preferences.
        assertNull(PreferencesHandler.loadCustomer());

        ((EditText) login.findViewById(ViewIds.loginPassword_editText)).setText("first1");
        login.findViewById(ViewIds.btn_Login).performClick();
        Host.settle();
        assertEquals(customer.getCustomerID(), PreferencesHandler.loadCustomer().getCustomerID());
        // Only the refresh token is checked here; the forgot-password test checks the access token
        // instead.
        assertNotNull(PreferencesHandler.loadToken().getRefreshToken());
        assertEquals(MapActivity.class, Host.follow(login).getClass());
    }

    @Test
    public void theSignUpLinkHandsTheCustomerToTheFormWhichStoresIt() {
        // This customer carries only a mobile and was never registered, so the login screen is
        // rebuilt for it in place of the one from setup.
        Customer newcomer = new Customer();
        newcomer.setMobile(SignUpTest.newMobile());
        login = Robolectric.buildActivity(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("Customer", newcomer)).setup().get();
        login.findViewById(ViewIds.ll_signup).performClick();
        // The sign-up link opens the form, which is filled with matching passwords and no referral
        // code.
        SignUpTest.fill(Host.follow(login), "Hany Said", "hany@example.com", "pass12", "pass12", "");
        // The stored customer has the mobile handed through login, showing the form received it.
        assertEquals(newcomer.getMobile(), PreferencesHandler.loadCustomer().getMobile());
    }

    /**
     * Sets new and confirm passwords, submits and settles, leaving the result in the latest toast.
     */
    private static void reset(ForgetPasswordActivity forget, String password, String confirm) {
        ((TextInputLayout) forget.findViewById(ViewIds.editText_newPassword)).getEditText().setText(password);
        ((TextInputLayout) forget.findViewById(ViewIds.editText_confirmPassword)).getEditText().setText(confirm);
        forget.findViewById(ViewIds.button_submit).performClick();
        Host.settle();
    }

    @Test
    public void forgotPasswordSetsTheNewOneThenSignsIn() {
        login.findViewById(ViewIds.forgrt_password_btn).performClick();
        ForgetPasswordActivity forget = (ForgetPasswordActivity) Host.follow(login);
        // A two-character password is refused by the length rule before any match check.
        reset(forget, "ab", "ab");
        assertEquals("The password must be at least 4 characters long", ShadowToast.getTextOfLatestToast());
        // A long enough but mismatched pair hits the second rule.
        reset(forget, "second2", "second3");
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());

        reset(forget, "second2", "second2");
        assertEquals("Your password was reset", ShadowToast.getTextOfLatestToast());
        // Resetting also signs the customer in, so preferences hold the registered customer and an
        // access token.
        assertEquals(customer.getCustomerID(), PreferencesHandler.loadCustomer().getCustomerID());
        assertNotNull(PreferencesHandler.loadToken().getAccessToken());
        assertEquals(MapActivity.class, Host.follow(forget).getClass());
    }
}
