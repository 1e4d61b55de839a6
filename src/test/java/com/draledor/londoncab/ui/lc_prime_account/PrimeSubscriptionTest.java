/*
 * Robolectric tests of the Prime subscription screens (plan details, confirmation, my-subscription
 * details, management, cancellation) and of the Prime entry in the map's side menu, all against
 * the HTTP server from Host.server(). Helpers create a fresh customer over HTTP for each test,
 * store it as signed in through PreferencesHandler, and can activate a subscription directly
 * through the API. Payment approval is a switch on the server. Tests turn it on only around the
 * steps meant to succeed, and declineAgain turns it off after every test. Screens are opened with
 * Host.launch and followed with Host.follow, with Host.settle called before assertions.
 */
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

    /**
     * Called once before any test, so the server exists before the helpers post to its URL.
     */
    @BeforeClass
    public static void servers() {
        Host.server();
    }

    /**
     * Resets approval after every test, so a test that turned payments on cannot make the next
     * test's payments succeed.
     */
    @After
    public void declineAgain() {
        Host.server().approvePayments(false);
    }

    /** A new customer of the stand-in server with two saved cards, stored as signed in. */
    public static String[] newCustomerWithCards() {
        // The suffix is 1000000 plus at most 8999998, so it always has seven digits; a random
        // value of 0.5 gives 1000000 + 4499999 = 5499999. Each run gets a new customer rather than
        // reusing an account.
        String mobile = "0020100" + (1000000 + (int) (Math.random() * 8999999));
        // post returns the "data" object when there is one, so c holds the created customer.
        JsonObject c = post("customers", "{\"mobile\":\"" + mobile + "\",\"password\":\"secret1\",\"customer_name\":\"Sara\"}");
        String id = c.get("customer_id").getAsString();
        // Both access tokens include the mobile number, so each customer's card tokens differ. The
        // first card's response "data" is returned as a string and later used as
        // paymentAccessTokenId.
        JsonObject card = post("onlinepayment/accesstoken/" + id, "{\"access_token\":\"tok_a_" + mobile + "\",\"card_number\":\"4111111111111111\",\"expiration_date\":\"12/30\"}");
        post("onlinepayment/accesstoken/" + id, "{\"access_token\":\"tok_b_" + mobile + "\",\"card_number\":\"5555555555554444\",\"expiration_date\":\"11/31\"}");
        Host.install();
        Customer customer = new Customer();
        customer.setCustomerID(id);
        customer.setMobile(mobile);
        PreferencesHandler.saveCustomer(customer);
        return new String[] {id, card.get("data").getAsString()};
    }

    /** A new customer subscribed to Prime, paid with the first card. */
    static String[] subscribed() {
        // Payments are approved only for the activation call and declined again at once, so the
        // test's own steps start from declined payments.
        Host.server().approvePayments(true);
        String[] customer = newCustomerWithCards();
        post("subscription/" + customer[0] + "/ActivateSubscription?packageId=3&packagesRegistrationId=0&paymentAccessTokenId=" + customer[1], "{}");
        Host.server().approvePayments(false);
        // The status call supplies the subscription id returned as the third element, which the
        // cancellation request needs as packagesRegistrationId.
        JsonObject sub = get("subscription/" + customer[0] + "/CheckCustomerSubscriptionStatus");
        return new String[] {customer[0], customer[1], sub.get("id").getAsString()};
    }

    /**
     * A null body makes post build the request without .post(...), which OkHttp's Request.Builder
     * sends as a GET.
     */
    public static JsonObject get(String path) {
        return post(path, null);
    }

    /**
     * Paths are relative to /API.V4/api/v1.0/ on the server URL, and a non-null json is sent as an
     * application/json POST. When the response's "data" is a JSON object, that object is returned;
     * otherwise the whole body is returned, so callers read a string "data" themselves.
     * IOException becomes unchecked, so the static helpers need no throws clause, and
     * try-with-resources closes the response.
     */
    static JsonObject post(String path, String json) {
        Request.Builder builder = new Request.Builder().url(Host.server().url() + "/API.V4/api/v1.0/" + path);
        Request request = (json == null ? builder : builder.post(RequestBody.create(MediaType.parse("application/json"), json))).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Going through the decor view lets the same lookup also serve dialog windows, as the tests do
     * with android.R.id.message.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * measure(0, 0) is an UNSPECIFIED spec. The 1000 by 3000 layout makes the list create view
     * holders; without it findViewHolderForAdapterPosition returns null and the click fails.
     */
    private static void clickRow(Activity a, int listId, int row) {
        RecyclerView list = a.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    /**
     * The latest dialog may be a framework AlertDialog or an AppCompat one, which are unrelated
     * classes, so each is cast separately to reach its positive button.
     */
    private static void pressOk() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)).performClick();
        Host.settle();
    }

    /**
     * "Join Prime" is the label shown to a customer who has not subscribed; the actions row opens
     * the confirmation screen returned here.
     */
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
        assertEquals("The payment was declined", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));

        Host.server().approvePayments(true);
        pressOk();
        Host.settle();
        Activity success = Host.follow(confirm);
        assertEquals(PrimeSubscriptionSuccessActivity.class, success.getClass());
        assertEquals("You are subscribed", text(success, ViewIds.tv_title));
        assertEquals("Welcome to Prime", text(success, ViewIds.tv_success_hint));
        assertEquals("My membership", text(success, ViewIds.btn_navigate));
    }

    private static Activity openMySubscription() {
        Activity details = Host.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ActivityPrimeMySubscriptionDetails.class));
        Host.settle();
        return details;
    }

    @Test
    public void mySubscriptionShowsStatusAndConsumptionAndRenewsACancelledOne() {
        String[] customer = subscribed();
        Activity details = openMySubscription();
        assertEquals("Active", text(details, ViewIds.tv_lc_prime_status));
        assertTrue(text(details, ViewIds.tv_prime_renew_date).matches("Next payment on \\w+ \\d+, 20\\d\\d"));
        assertEquals("Renews at 299.0 EGP / Monthly", text(details, ViewIds.tv_prime_renew_price));
        assertEquals(3, ((RecyclerView) details.findViewById(ViewIds.rv_sections)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) details.findViewById(ViewIds.rv_consumption)).getAdapter().getItemCount());
        assertEquals(View.GONE, details.findViewById(ViewIds.confirm_renew).getVisibility());

        // Cancelling through the API and reopening the screen flips it to Cancelled with a "Valid
        // till" date. Renewing goes through the same confirmation and success screens and ends
        // Active again.
        post("subscription/" + customer[0] + "/CancelActiveSubscription?cancellationReasonId=1&packagesRegistrationId=" + customer[2], "{}");
        details = openMySubscription();
        assertEquals("Cancelled", text(details, ViewIds.tv_lc_prime_status));
        assertTrue(text(details, ViewIds.tv_prime_renew_date).matches("Valid till \\w+ \\d+, 20\\d\\d"));
        details.findViewById(ViewIds.confirm_renew).performClick();
        Activity confirm = Host.follow(details);
        Host.settle();
        Host.server().approvePayments(true);
        confirm.findViewById(ViewIds.confirm_btn).performClick();
        Host.settle();
        assertEquals(PrimeSubscriptionSuccessActivity.class, Host.follow(confirm).getClass());
        assertEquals("Active", text(openMySubscription(), ViewIds.tv_lc_prime_status));
    }

    /**
     * On the details screen, confirm_btn opens the management screen.
     */
    private static Activity openManage() {
        Activity details = openMySubscription();
        details.findViewById(ViewIds.confirm_btn).performClick();
        return Host.follow(details);
    }

    @Test
    public void changingTheCardSendsTheChosenCardAndTellsTheDetailsScreen() {
        subscribed();
        Activity manage = openManage();
        assertEquals("************1111", text(manage, ViewIds.textView_paymentMethod));
        manage.findViewById(ViewIds.change_paymentMethod).performClick();
        Intent pick = shadowOf(manage).getNextStartedActivity();
        Activity select = Host.launch(pick);
        Host.settle();
        clickRow(select, ViewIds.recyclerView_creditCards, 1);
        pressOk();
        // The picker's result is fed back to the management screen. There it triggers the change
        // request and the confirmation dialog, and the masked card switches to the second card.
        shadowOf(manage).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        Host.settle();
        assertEquals("Your payment card was changed", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertEquals("************4444", text(manage, ViewIds.textView_paymentMethod));
        // Going back returns isPaymentMethodChanged=true, which tells the details screen the card
        // changed.
        manage.onBackPressed();
        assertTrue(shadowOf(manage).getResultIntent().getBooleanExtra("isPaymentMethodChanged", false));
    }

    @Test
    public void cancellingNeedsAReasonThenShowsTheServerMessage() {
        subscribed();
        Activity manage = openManage();
        manage.findViewById(ViewIds.tv_cancel_my_subscription).performClick();
        Activity cancel = Host.follow(manage);
        Host.settle();
        assertEquals(ActivityCancelMyPrimeSubscription.class, cancel.getClass());
        cancel.findViewById(ViewIds.confirm_btn).performClick();
        assertEquals("Please select the reason of cancellation", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cancel).getNextStartedActivity());
        clickRow(cancel, ViewIds.rv_cancellation_reasons, 2);
        ((TextView) cancel.findViewById(ViewIds.et_cancel_reason)).setText("Moving abroad");
        cancel.findViewById(ViewIds.confirm_btn).performClick();
        Host.settle();
        Activity done = Host.follow(cancel);
        assertEquals(CancelPrimeSubscriptionSuccessActivity.class, done.getClass());
        assertEquals("Subscription cancelled", text(done, ViewIds.tv_title));
        assertTrue(text(done, ViewIds.tv_success_hint).matches("Your benefits stay until \\w+ \\d+, 20\\d\\d"));
        assertEquals("Cancelled", text(openMySubscription(), ViewIds.tv_lc_prime_status));
    }

    /**
     * The side menu is measured and laid out, so its item views exist for the later findViewById
     * calls on the map activity.
     */
    private static Activity openMap() {
        Activity map = Host.launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.draledor.londoncab.ui.chooselocations.map.MapActivity.class));
        Host.settle();
        RecyclerView menu = map.findViewById(ViewIds.recyclerView_sideMenu);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 3000);
        return map;
    }

    @Test
    public void sideMenuShowsPrimeForASubscriberAndOffersItOtherwise() {
        subscribed();
        Activity map = openMap();
        assertEquals("Prime", text(map, ViewIds.tv_lc_prime));
        assertEquals(View.GONE, map.findViewById(ViewIds.ll_discover_lc_prime).getVisibility());
        assertNull(((androidx.fragment.app.FragmentActivity) map).getSupportFragmentManager().findFragmentByTag("discoverPrimeDialogFragment"));

        newCustomerWithCards();
        map = openMap();
        assertEquals(View.VISIBLE, map.findViewById(ViewIds.ll_discover_lc_prime).getVisibility());
        androidx.fragment.app.DialogFragment offer = (androidx.fragment.app.DialogFragment) ((androidx.fragment.app.FragmentActivity) map)
                .getSupportFragmentManager().findFragmentByTag("discoverPrimeDialogFragment");
        assertTrue(offer instanceof prime.DiscoverPrimeDialogFragment);
        offer.getDialog().findViewById(ViewIds.btn_discover_lc_prime).performClick();
        assertEquals(ActivityPrimePlanDetails.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutASubscriptionOrACardNothingIsSent() {
        Host.install();
        Customer customer = new Customer();
        customer.setCustomerID(post("customers", "{\"mobile\":\"0020109" + (1000000 + (int) (Math.random() * 8999999)) + "\",\"password\":\"p\"}")
                .get("customer_id").getAsString());
        PreferencesHandler.saveCustomer(customer);
        Activity details = openMySubscription();
        assertEquals("No subscription", text(details, ViewIds.textView_message));
        assertEquals(View.VISIBLE, details.findViewById(ViewIds.layout_error).getVisibility());

        Activity confirm = openPlanAndConfirm();
        confirm.findViewById(ViewIds.confirm_btn).performClick();
        assertEquals("Please select a payment card", ShadowToast.getTextOfLatestToast());
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
    }
}
