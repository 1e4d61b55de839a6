/*
 * Runs the optional card-saving step after registration. Tapping add card shows a HUD and asks
 * PaymentDataSource for a token keyed by the SDK device id. TokenCallback passes the returned key
 * and transaction reference to the payment SDK checkout, whose result comes back through
 * onActivityResult to the FortCallBackManager and then to LannotixCallback. On success
 * saveCreditCard posts the tokenized card, and AddCardCallback continues through goHome to the
 * pending deep link. A new request or onDestroy cancels the previous callback of the same kind, so
 * late results are dropped.
 */
package com.draledor.londoncab.ui.account.register;

import app.integration.AnalyticsTracker;
import app.integration.ColorHelper;
import app.integration.HudManager;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;
import deeplink.DeepLinkHandler;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.lannotix.fortpaymentsdk.FortSdk;
import com.lannotix.fortpaymentsdk.callbacks.FortCallBackManager;
import com.lannotix.fortpaymentsdk.callbacks.FortInterfaces;
import com.lannotix.fortpaymentsdk.domain.model.FortRequest;
import com.draledor.londoncab.App;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Error;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.account.Customer;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.dtos.response.PaymentData;
import com.draledor.londoncab.model.source.PaymentDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Sign-up step that offers to save a card through the Lannotix SDK. A backend call supplies an SDK
 * token and a transaction reference, the SDK checkout collects the card, and the returned card
 * token is saved for the stored customer before moving on to the deep-link destination. Skip goes
 * straight to that destination.
 */
public class SignUpAddCardActivity extends BaseActivity implements View.OnClickListener {

    private Button skipButton;

    private PaymentDataSource paymentDataSource;
    /**
     * Read when views are bound and on back press, to decide whether the progress overlay is
     * shown.
     */
    private boolean loading;
    private ViewGroup progressLayout;
    private FancyButton addCardButton;

    /**
     * Created for each checkout launch; onActivityResult forwards only while it is non-null, so
     * results that arrive before any checkout are ignored.
     */
    private FortCallBackManager callbackManager;
    /**
     * Latest token request callback, kept so a newer request or onDestroy can cancel it.
     */
    private TokenCallback  tokenCallback;
    /**
     * Latest card-save callback, kept for the same cancellation reason.
     */
    private AddCardCallback addCardCallback;
    /**
     * Loaded in onCreate from string resources; used as the fallback message when a failure
     * carries no error list.
     */
    String connectionErrorMessage;


    /**
     * Receives the SDK token response. cancel() only sets a flag that onComplete checks; it does
     * not stop the request itself.
     */
    private class TokenCallback implements DataCallback {

        private boolean cancelled;


        @Override
        public void cancel() {
            cancelled = true;
        }


        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    PaymentData data =  (PaymentData) result.getData();
                    try {
                        // authKey is passed as the SDK token and transactionRef as the merchant
                        // reference; any exception from building or launching the checkout becomes
                        // the connection-error toast.
                        startLannotixPurchase(data.getAuthKey(), data.getTransactionRef());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(SignUpAddCardActivity.this, connectionErrorMessage, Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    List<Error> errors = result.getErrors();
                    // Shows the first server error's description, or the connection error when the
                    // list is null or empty.
                    String errorMessage = (errors == null || errors.isEmpty()) ? connectionErrorMessage : errors.get(0).getDescription();
                    Toast.makeText(SignUpAddCardActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
                // The HUD shown in onClick is dismissed whether the token call succeeded or
                // failed.
                HudManager.getInstance(SignUpAddCardActivity.this).dismissHud();
            }
        }
    }

    /**
     * Receives the checkout outcome through callbackManager. It keeps the merchant reference so
     * that a success can be reported against it together with the fort_id.
     */
    private class LannotixCallback implements FortInterfaces.OnTnxProcessed {

        private String merchantReference;


        private LannotixCallback(String mRef) {
            merchantReference = mRef;
        }


        @Override
        public void onCancel(Map requestParamsMap, Map responseMap) {
            // Cancel only logs; no toast is shown and the user stays on this screen.
            Log.d("LannotixLog", "Lannotix : request canceled, merchant reference : " + requestParamsMap.get("merchant_reference") +
                    ", customer_email : " + requestParamsMap.get("customer_email"));
        }


        @Override
        public void onFailure(Map requestParamsMap, Map responseMap) {
            Log.d("LannotixLog", "Lannotix : request failed, merchant reference : " + requestParamsMap.get("merchant_reference") +
                    ", customer_email : " + requestParamsMap.get("customer_email"));
            // Failure shows the SDK's response_message in a long toast.
            Toast.makeText(SignUpAddCardActivity.this, "Sorry, an error has been occurred : " + responseMap.get("response_message"),
                    Toast.LENGTH_LONG).show();
        }


        @Override
        public void onSuccess(Map requestParamsMap, Map responseMap) {
            String fortId = (String) responseMap.get("fort_id");
            String tempToken = (String) responseMap.get("token_name");
            String cardNumber = (String) responseMap.get("card_number");
            String nameOnCard = (String) responseMap.get("customer_name");
            String expiryDate = (String) responseMap.get("expiry_date");
            // Swaps the two character pairs: characters 2–3, a slash, then characters 0–1, so
            // "2512" becomes "12/25". The value must hold at least four characters or substring
            // throws.
            String shortenedExpiryDate = expiryDate.substring(2, 4) + "/" + expiryDate.substring(0, 2);

            // Without token_name no card is saved, but the transaction status is still reported
            // below.
            if (tempToken != null) {
                String customerID = PreferencesHandler.loadCustomer().getCustomerID();
                CreditCard creditCard = new CreditCard();
                creditCard.setCustomerId(customerID);
                creditCard.setCardNumber(cardNumber);
                creditCard.setNameOnCard(nameOnCard);
                creditCard.setAccessToken(tempToken);
                creditCard.setExpirationDate(shortenedExpiryDate);
                saveCreditCard(creditCard);
            }
            App.getInstance().reportTransactionStatus(merchantReference, fortId);
            Log.d("LannotixLog", "Lannotix : request succeeded, customer name : " + nameOnCard +
                    ", card number : " + cardNumber + ", fortId : " + fortId);
        }
    }

    /**
     * Fetches a fresh SDK token tied to this device. Any earlier token request is cancelled first,
     * so only the newest response launches a checkout. Exceptions here, such as from getDeviceId,
     * dismiss the HUD that onClick showed.
     */
    private void requestLannotixToken() {
        try {
            String deviceID = FortSdk.getDeviceId(this);
            if (paymentDataSource == null) paymentDataSource = new PaymentDataSource();
            if (tokenCallback != null) tokenCallback.cancel();
            tokenCallback = new TokenCallback();
            paymentDataSource.getLannotixToken(deviceID, tokenCallback);
        }
        catch (Exception e) {
            HudManager.getInstance(this).dismissHud();
            Log.d("LannotixException", "" + e);
        }
    }


    /**
     * Builds a PURCHASE request map and registers it with the SDK together with request code 99
     * and callbackManager. With no stored customer nothing is launched and a toast is shown. The
     * throws clause lets TokenCallback turn SDK errors into the connection-error toast.
     */
    private void startLannotixPurchase(String lannotixToken, String merchantReference) throws Exception {
        Log.d("LannotixLog", "Lannotix : start without token, merchant_reference : " + merchantReference);
        Customer customer = PreferencesHandler.loadCustomer();
        FortRequest fortRequest;
        if (customer != null) {
            String email = customer.getEmail();
            // Formats 100.0 with no decimals under Locale.US, giving "100", so the device locale
            // cannot change the digits or separators.
            String value = String.format(Locale.US, "%.0f", 100.0);
            Map<String, Object> request = new HashMap<>();
            request.put("command", "PURCHASE");
            request.put("customer_email", email);
            request.put("currency", "EGP");
            request.put("amount", value);
            request.put("language", "en");
            request.put("merchant_reference", merchantReference);
            request.put("sdk_token", lannotixToken);
            fortRequest = new FortRequest();
            fortRequest.setRequestMap(request);
            // A new manager per launch replaces the previous one, so only the latest checkout's
            // result is routed.
            callbackManager = FortCallBackManager.Factory.create();
            FortSdk.getInstance().registerCallback(this, fortRequest,
                    "https://checkout.lannotix.com", 99, callbackManager,
                    true, new LannotixCallback(merchantReference));
        }
        else {
            Toast.makeText(this, "Customer data null", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returns null when no customer is stored or reading it throws; that null bundle is passed on
     * to the failure event unchanged.
     */
    private Bundle buildFlowBundle() {
        Bundle bundle = null;
        try {
            Customer customer = PreferencesHandler.loadCustomer();
            if (customer != null) {
                bundle = new Bundle();
                bundle.putString("email", "" + customer.getEmail());
                bundle.putString("phone_number", "" + customer.getMobile());
                bundle.putString("flow_name", "Sign Up");
            }
        }
        catch (Exception e) { }
        return bundle;
    }


    @Override
    public String getScreenName() {
        return "add card";
    }


    private void bindViews() {
        skipButton = findViewById(ViewIds.btn_skip);
        addCardButton = findViewById(ViewIds.btn_add_card);
        progressLayout = findViewById(ViewIds.layout_progress);

        skipButton.setOnClickListener(this);
        addCardButton.setOnClickListener(this);

        // Mirrors loading at bind time; loading starts false, so the overlay starts hidden.
        progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }


    /**
     * Posts the tokenized card for the stored customer and needs a stored customer to be present.
     * It shows a HUD, logs the add attempt, and replaces any pending add request with a new
     * AddCardCallback.
     */
    public void saveCreditCard(CreditCard creditCard) {
        HudManager.getInstance(this).showHud(false,this);
        Bundle bundle = new Bundle();
        bundle.putString("flow_name", "Sign Up");
        AnalyticsTracker.trackEvent("add_credit_card", bundle);

        Customer customer = PreferencesHandler.loadCustomer();
        String customerID = customer.getCustomerID();
        if (paymentDataSource == null) paymentDataSource =new PaymentDataSource();
        if (addCardCallback != null) addCardCallback.cancel();
        addCardCallback = new AddCardCallback(creditCard);
        paymentDataSource.addCreditCard(customerID, creditCard, addCardCallback);
    }


    /**
     * Handles the save response. On success it stores the server-assigned id on the card and
     * continues to the deep-link destination; on failure it reports and toasts the first error or
     * the connection error.
     */
    private class AddCardCallback implements DataCallback {

        private CreditCard card;
        private boolean cancelled;


        private AddCardCallback(CreditCard card) {
            this.card = card;
        }


        @Override
        public void cancel() {
            cancelled = true;
        }


        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // The cast needs the response data to be an Integer id.
                    int cardID = (Integer) result.getData();
                    card.setId(cardID);
                    // goHome runs before the success event is tracked; the HUD is dismissed after
                    // both branches.
                    goHome();
                    Bundle bundle = new Bundle();
                    bundle.putString("flow_name", "Sign Up");
                    AnalyticsTracker.trackEvent("add_credit_card_success", bundle);
                }
                else {
                    List<Error> errors = result.getErrors();
                    Error error = (errors != null && !errors.isEmpty()) ? errors.get(0) : new Error(connectionErrorMessage);
                    AnalyticsTracker.dispatchEvent("add_credit_card_failure", buildFlowBundle(), error);
                    Toast.makeText(SignUpAddCardActivity.this, error.getDescription(), Toast.LENGTH_SHORT).show();
                }
                HudManager.getInstance(SignUpAddCardActivity.this).dismissHud();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 99 is the request code handed to the Lannotix checkout
        if (requestCode == 99 && data != null && callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onBackPressed() {
        // Back only clears the loading overlay; when loading is false the press is consumed and
        // the screen stays.
        if (loading) {
            loading = false;
            progressLayout.setVisibility(View.GONE);
        }
    }


    private void goHome() {
        // Moving on from this step is handed to the DeepLinkHandler singleton; this screen does
        // not finish itself here.
        DeepLinkHandler.getInstance().handleDeepLink();
    }


    @Override
    public void onClick(View view) {
        // Add card shows a blocking HUD before the token request; TokenCallback or the exception
        // path dismisses it.
        if (view == addCardButton) {
            AnalyticsTracker.trackEvent("add_credit_card_popup_signup");
            HudManager.getInstance(this).showHud(false, this);
            requestLannotixToken();
        }
        else if (view == skipButton) {
            goHome();
            AnalyticsTracker.trackEvent("skip_add_credit_card");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.activity_signup_add_card);
        connectionErrorMessage = getString(StringResources.connection_error);

        bindViews();

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull makes a missing action bar fail here rather than later.
        Objects.requireNonNull(actionBar).setTitle(null);

        Window window = getWindow();
        ColorHelper.applyWindowColors(window);
    }


    @Override
    protected void onDestroy() {
        // Cancelling both callbacks stops their onComplete from touching the destroyed activity.
        if (tokenCallback != null) tokenCallback.cancel();
        if (addCardCallback != null) addCardCallback.cancel();
        super.onDestroy();
    }
}
