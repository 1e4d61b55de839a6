package com.draledor.londoncab.ui.lc_prime_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.host.GooglePlayServicesPresent;
import com.draledor.londoncab.host.Host;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.cancel_subsription.ActivityCancelMyPrimeSubscription;
import com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.cancel_subsription.CancelPrimeSubscriptionSuccessActivity;
import com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.details.ActivityPrimeManageMySubscription;
import com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.details.ActivityPrimeMySubscriptionDetails;
import com.draledor.londoncab.ui.lc_prime_account.prime_plan_confirm_subscription.ActivityPrimePlanConfirmSubscription;
import com.draledor.londoncab.ui.lc_prime_account.prime_plan_confirm_subscription.PrimeSubscriptionSuccessActivity;
import com.draledor.londoncab.ui.lc_prime_account.prime_plan_details.ActivityPrimePlanDetails;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.resources2.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GooglePlayServicesPresent.class)
public class PrimeSubscriptionTest {

    @BeforeClass
    public static void servers() {
        Host.server();
    }

    @After
    public void declineAgain() {
        Host.server().approvePayments(false);
    }

    /** A new customer of the stand-in server with two saved cards, stored as signed in. */
    static String newCustomerWithCards() {
        String mobile = "0020100" + (1000000 + (int) (Math.random() * 8999999));
        JsonObject c = post("customers", "{\"mobile\":\"" + mobile + "\",\"password\":\"secret1\",\"customer_name\":\"Sara\"}");
        String id = c.get("customer_id").getAsString();
        post("onlinepayment/accesstoken/" + id, "{\"access_token\":\"tok_a_" + mobile + "\",\"card_number\":\"4111111111111111\",\"expiration_date\":\"12/30\"}");
        post("onlinepayment/accesstoken/" + id, "{\"access_token\":\"tok_b_" + mobile + "\",\"card_number\":\"5555555555554444\",\"expiration_date\":\"11/31\"}");
        Host.install();
        Customer customer = new Customer();
        customer.setCustomerID(id);
        customer.setMobile(mobile);
        PreferencesHandler.saveCustomer(customer);
        return id;
    }

    private static JsonObject post(String path, String json) {
        Request request = new Request.Builder().url(Host.server().url() + "/API.V4/api/v1.0/" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void clickRow(Activity a, int listId, int row) {
        RecyclerView list = a.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    private static void pressOk() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
    }

    private static Activity openPlanAndConfirm() {
        Activity plan = Host.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityPrimePlanDetails.class));
        Host.settle();
        assertEquals("Join Prime", text(plan, ViewIds.tv_join_program));
        plan.findViewById(ViewIds.ll_actions).performClick();
        Activity confirm = Host.follow(plan);
        Host.settle();
        return confirm;
    }

    @Test
    public void subscribeIsDeclinedUntilThePaymentIsApprovedThenSucceeds() {
        newCustomerWithCards();
        Activity confirm = openPlanAndConfirm();
        assertEquals("************1111", text(confirm, ViewIds.textView_paymentMethod));
        confirm.findViewById(ViewIds.confirm_btn).performClick();
        Host.settle();
        assertNull(shadowOf(confirm).getNextStartedActivity());

        Host.server().approvePayments(true);
        pressOk();
        Host.settle();
        Activity success = Host.follow(confirm);
        assertEquals(PrimeSubscriptionSuccessActivity.class, success.getClass());
        assertEquals("Welcome to Prime", text(success, ViewIds.tv_success_hint));
    }
}
