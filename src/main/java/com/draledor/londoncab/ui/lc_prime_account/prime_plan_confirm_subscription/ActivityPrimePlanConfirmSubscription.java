/*
 * Confirms and pays for a Prime program. onCreate reads the program and registration id from the
 * intent and shows the price and plan hint. loadDefaultPaymentCard then fetches the customer's
 * default card, and DefaultCardCallback wraps it into the paymentMethod field. The user can pick
 * another card on the payment selection screen (request 100), and that result replaces the field.
 * confirmSubscription needs both a program and a card; it sends the activation request, and
 * ConfirmSubscriptionCallback opens the success screen or an error dialog whose try-again button
 * repeats the request. Both requests show a progress HUD that their callbacks dismiss.
 */
package com.draledor.londoncab.ui.lc_prime_account.prime_plan_confirm_subscription;

import app.integration.EdgeToEdgeHelper;
import app.integration.HudManager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.general.GeneralModel;
import com.draledor.londoncab.model.beans.lcprime.PrimeProgram;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.model.source.LCPrimeDataSource;
import com.draledor.londoncab.model.source.PaymentDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.payment.SelectPaymentActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class ActivityPrimePlanConfirmSubscription extends BaseActivity {


    private TextView changePaymentText;

    private TextView totalValueText;
    private TextView termsText;
    private TextView paymentMethodText;
    private PaymentDataSource paymentDataSource;
    private PrimeProgram program;
    private PaymentMethod paymentMethod;
    private LCPrimeDataSource subscriptionDataSource;
    private TextView planHintText;
    /**
     * Stays 0 when the intent has no packages_registration_id extra. The details screen's renew
     * action passes the existing subscription id here.
     */
    private int registrationId = 0;

    @Override
    public String getScreenName() {
        return "PrimePlanConfirmSubscription";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_prime_plan_confirm_subscribption);
        EdgeToEdgeHelper.applyEdgeToEdgeInsets(this, true);

        subscriptionDataSource = new LCPrimeDataSource();

        // Read before initViews, because showPlanDetails and confirmSubscription both depend on
        // program.
        if (getIntent() != null && getIntent().getExtras() != null) {
            program = getIntent().getExtras().getParcelable("prime_program_details");
            registrationId = getIntent().getExtras().getInt("packages_registration_id", 0);
        }
        initViews();
        setToolbarTitle(getString(StringResources.confirm_amp_pay));
    }

    private void initViews() {

        changePaymentText = findViewById(ViewIds.tv_change_paymentMethod);
        totalValueText = findViewById(ViewIds.tv_total_value);
        planHintText = findViewById(ViewIds.tv_plan_hint);
        termsText = findViewById(ViewIds.tv_terms_title);
        paymentMethodText = findViewById(ViewIds.textView_paymentMethod);

        ViewGroup paymentMethodLayout = findViewById(ViewIds.layout_paymentMethod);

        FancyButton confirmBtn = findViewById(ViewIds.confirm_btn);

        setupTermsText();

        confirmBtn.setOnClickListener(this::onConfirmClick);
        changePaymentText.setOnClickListener(this::onChangePaymentClick);
        paymentMethodLayout.setOnClickListener(this::onPaymentLayoutClick);

        showPlanDetails();
        // paymentMethod is still null at this point, so this first shows the select-payment prompt
        // with the change link hidden. The default card load fills it in later.
        showPaymentMethod();

        loadDefaultPaymentCard();
    }

    private void openSuccessScreen(String message){
        Intent intent = new Intent(this, PrimeSubscriptionSuccessActivity.class);
        intent.putExtra("success_message", message);
        startActivity(intent);
    }

    private void confirmSubscription() {
        // Without a program the request is never sent, and without a card a toast asks for one.
        // The card's id, not its number, is sent together with registrationId.
        if (program != null) {
            if (paymentMethod != null && paymentMethod.getCreditCard() != null) {
                // The HUD stays up until ConfirmSubscriptionCallback dismisses it. Each attempt
                // gets a new callback, so each has its own cancelled flag.
                HudManager.getInstance(this).showHud(Boolean.FALSE, this);
                int primeId = program.getId();
                subscriptionDataSource.activeSubscription(primeId, paymentMethod.getCreditCard().getId(), registrationId, new ConfirmSubscriptionCallback());
            } else {
                Toast.makeText(this, getString(StringResources.select_payment_card_required), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Invalid request data", Toast.LENGTH_SHORT).show();
        }
    }

    private void onConfirmClick(View view) {
        confirmSubscription();
    }

    private void openPaymentSelection() {
        Intent intent = new Intent(this, SelectPaymentActivity.class);
        intent.putExtra("hide_points", true);
        intent.putExtra("enableSingleSelection", true);
        // Request code 100 ties the chosen method back to onActivityResult.
        startActivityForResult(intent, 100);
    }
    private void onChangePaymentClick(View view) {
        openPaymentSelection();
    }

    private void onPaymentLayoutClick(View view) {
        openPaymentSelection();
    }

    private void onTermsClick(View view) {
        openTermsAndConditions();
    }

    private void loadDefaultPaymentCard(){
        // Created on first use and reused afterwards.
        if (paymentDataSource == null) paymentDataSource = new PaymentDataSource();

        HudManager.getInstance(this).showHud(Boolean.FALSE, this);

        // The customer id comes from stored preferences. The HUD shown above is dismissed by
        // DefaultCardCallback when the result arrives.
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();

        paymentDataSource.getDefaultCreditCard(customerID, new DefaultCardCallback());

    }

    private void setupTermsText(){
        SpannableString termsSpannable = new SpannableString("By clicking “Pay”\nI accept  Terms & Conditions");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
            }
        };

        // Range of "Terms & Conditions" in the text
        int startIndex = 28;
        int endIndex = 46;
        termsSpannable.setSpan(clickableSpan, startIndex, endIndex, 0);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(ColorResources.orange));
        termsSpannable.setSpan(colorSpan, startIndex, endIndex, 0);

        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(termsSpannable, TextView.BufferType.SPANNABLE);

        // Tapping the text view as a whole opens the terms and conditions.
        termsText.setOnClickListener(this::onTermsClick);
    }

    private void showPlanDetails() {
        if (program != null){
            planHintText.setText(program.getSubscriptionHint());
            // The ticket_price_egp format receives program.getPrice() as its argument.
            totalValueText.setText(String.format(getResources().getString(StringResources.ticket_price_egp), program.getPrice()));
        }
    }

    private void showPaymentMethod(){
        // A method without a card still counts as chosen: the prompt is shown in black and the
        // change link stays visible. With no method at all, the prompt is shown and the change
        // link is hidden, leaving the payment layout as the tap target.
        if (paymentMethod != null) {
            CreditCard selectedCard = paymentMethod.getCreditCard();
            String cardNumber = selectedCard != null ? selectedCard.getCardNumber()
                    : getString(StringResources.select_payment_method2);
            paymentMethodText.setText(cardNumber);
            paymentMethodText.setTextColor(getResources().getColor(ColorResources.black));
            changePaymentText.setVisibility(View.VISIBLE);
        } else {
            paymentMethodText.setText(getString(StringResources.select_payment_method2));
            changePaymentText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_OK without data clears the selection, so a later confirm asks for a card again.
        if (resultCode == Activity.RESULT_OK && requestCode == 100)
        {
            if (intent != null){
                paymentMethod = intent.getParcelableExtra("paymentMethod");
                showPaymentMethod();
            } else {
                paymentMethod = null;
                showPaymentMethod();
            }
        }
    }

    private class DefaultCardCallback implements DataCallback {

        @Override
        public void cancel() {

        }

        @Override
        public void onComplete(Result result) {
            // The HUD is dismissed before the check, so it also closes on failure. A failed or
            // empty result leaves paymentMethod as it was.
            HudManager.getInstance(ActivityPrimePlanConfirmSubscription.this).dismissHud();

            if (result.isSuccessful() && result.getData() != null)
            {
                CreditCard creditCard = (CreditCard) result.getData();
                PaymentMethod pm = new PaymentMethod();
                pm.setCreditCard(creditCard);
                // The default card is wrapped in a PaymentMethod, the same type the selection
                // screen returns. showPaymentMethod and confirmSubscription then treat both
                // sources alike.
                pm.updateData();

                paymentMethod = pm;

                showPaymentMethod();

            }
        }
    }

    private class ConfirmSubscriptionCallback implements DataCallback{
        boolean cancelled = false;
        @Override
        public void cancel() {
            cancelled = true;

        }

        @Override
        public void onComplete(Result result) {
            // Once cancel() has run, the result is dropped before the HUD is dismissed or any
            // screen opens.
            if (cancelled) return;

            HudManager.getInstance(ActivityPrimePlanConfirmSubscription.this).dismissHud();

            if (result != null && result.isSuccessful() && result.getData() != null){
                // A successful call can still be refused. The GeneralModel status decides between
                // the success screen, which gets the server message, and the error dialog, where
                // an empty message falls back to the general error text.
                if (((GeneralModel) result.getData()).isStatus()){
                    String message = ((GeneralModel) result.getData()).getMessage();
                    openSuccessScreen(message);
                } else {
                    String message = ((GeneralModel) result.getData()).getMessage();
                    if (message == null || message.isEmpty()) {
                        message = getString(StringResources.general_error_message);
                    }
                    showErrorDialog(message);
                }
            } else {
                String message = null;
                // Failed calls show the first error's description, or the general error text when
                // none is given.
                if (result != null && result.getErrors() != null && !result.getErrors().isEmpty()){
                    message = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();
                }

                if (message == null || message.isEmpty())
                {
                    message = getString(StringResources.general_error_message);
                }
                showErrorDialog(message);
            }
        }
    }
    private void showErrorDialog(String message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(true);
        // Try again reruns confirmSubscription with the current program and card; cancel only
        // closes the dialog.
        alertDialog.setPositiveButton(StringResources.try_again, this::onRetryDialogClick);
        alertDialog.setNegativeButton(StringResources.cancel, null);
        alertDialog.create().show();
    }

    private void onRetryDialogClick(DialogInterface dialog, int which) {
        confirmSubscription();
    }
}
