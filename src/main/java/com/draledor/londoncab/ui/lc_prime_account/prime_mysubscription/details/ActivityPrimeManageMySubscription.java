/*
 * Shows a subscription passed in as a parcelable and offers two actions: cancelling it, which
 * forwards its id to the cancel screen, and changing its card. The card change goes through
 * SelectPaymentActivity with request code 100. onActivityResult stores the returned method, and
 * updateDefaultPaymentMethod sends its card id together with the subscription id.
 * SubscriptionUpdateCallback then reports the outcome in an alert. A confirmed update sets
 * paymentMethodChanged, which handleBack turns into a RESULT_OK reply for the launching screen.
 */
package com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.details;

import app.integration.CommonUtils;
import app.integration.EdgeToEdgeHelper;
import app.integration.HudManager;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.general.GeneralModel;
import com.draledor.londoncab.model.beans.lcprime.CustomerSubscription;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.model.source.LCPrimeDataSource;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.cancel_subsription.ActivityCancelMyPrimeSubscription;
import com.draledor.londoncab.ui.payment.SelectPaymentActivity;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

public class ActivityPrimeManageMySubscription extends BaseActivity {


    private TextView paymentMethodText;
    /**
     * Read from the customer_subscription extra. Without extras it stays null, so cancelling shows
     * a toast and payment updates are skipped.
     */
    private CustomerSubscription subscription;
    private LCPrimeDataSource primeDataSource;
    private PaymentMethod selectedPaymentMethod;
    /**
     * Set to true only after the server confirms a card update, and read by handleBack.
     */
    private boolean paymentMethodChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_prime_manage_my_subscription);
        EdgeToEdgeHelper.applyEdgeToEdgeInsets(this, true);
        primeDataSource = new LCPrimeDataSource();
        if (getIntent() != null && getIntent().getExtras() != null){
            Bundle bundle = getIntent().getExtras();
            subscription = bundle.getParcelable("customer_subscription");
        }
        initViews();
        setToolbarTitle(getString(StringResources.manageMySubscription));
    }

    @Override
    public String getScreenName() {
        return "mySubscriptionPrimePlanDetails";
    }

    private void initViews(){
        TextView changePaymentMethodText = (TextView) findViewById(ViewIds.change_paymentMethod);
        paymentMethodText = (TextView) findViewById(ViewIds.textView_paymentMethod);
        TextView cancelSubscriptionText = (TextView) findViewById(ViewIds.tv_cancel_my_subscription);
        changePaymentMethodText.setPaintFlags(cancelSubscriptionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        cancelSubscriptionText.setPaintFlags(cancelSubscriptionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        cancelSubscriptionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelSubscriptionClick(view);
            }
        });
        changePaymentMethodText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onChangePaymentClick(view);
            }
        });
        // The initial text comes from the subscription's payment settings.
        // refreshPaymentMethodText overwrites it after a confirmed change.
        refreshSubscriptionPaymentText();
    }
    private void onCancelSubscriptionClick(View view){
        openCancelSubscription();
    }
    private void onChangePaymentClick(View view){
        openPaymentSelection();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 is handled. A result other than RESULT_OK leaves selectedPaymentMethod
        // as it was, while an OK result without data clears it and sends nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                if (data != null) {
                   selectedPaymentMethod = data.getParcelableExtra("paymentMethod");
                   updateDefaultPaymentMethod();
                } else {
                    selectedPaymentMethod = null;
                }
            }
        }
    }

    private void openPaymentSelection() {
        Intent intent = new Intent(ActivityPrimeManageMySubscription.this, SelectPaymentActivity.class);
        intent.putExtra("hide_points", true);
        intent.putExtra("enableSingleSelection", true);
        // The request code 100 must match the check in onActivityResult, or the picked method is
        // ignored.
        startActivityForResult(intent, 100);
    }
    private void updateDefaultPaymentMethod(){
        if (selectedPaymentMethod == null || selectedPaymentMethod.getCreditCard() == null || subscription == null) return;
        HudManager.getInstance(this).showHud(false, this);
        // Sent only when the picked method carries a credit card and the subscription is present
        // in the extras.
        primeDataSource.updateSubscriptionDefaultPaymentMethod(selectedPaymentMethod.getCreditCard().getId(),  subscription.getId(), new SubscriptionUpdateCallback());
    }

    @Override
    public void OnBackClicked(View v) {
        handleBack();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Shows the card number when the picked method has a card, and otherwise the select-payment
     * prompt. It does nothing before a method has been picked.
     */
    private void refreshPaymentMethodText() {
        if (selectedPaymentMethod == null) return;
        String text = selectedPaymentMethod.getCreditCard() != null ? selectedPaymentMethod.getCreditCard().getCardNumber() : getString(StringResources.select_payment_method2);
        paymentMethodText.setText(text);
    }

    /**
     * The cancel screen reads packages_registration_id with getInt and treats 0 as invalid, so the
     * subscription id carried here decides whether that screen can submit.
     */
    private void openCancelSubscription(){
        if (subscription == null){
            Toast.makeText(ActivityPrimeManageMySubscription.this, getString(StringResources.invalidPackageId), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(ActivityPrimeManageMySubscription.this, ActivityCancelMyPrimeSubscription.class);
        intent.putExtra("packages_registration_id", subscription.getId());
        startActivity(intent);
    }

    private void refreshSubscriptionPaymentText(){
        if (subscription != null && subscription.getPaymentSettings() != null){
            paymentMethodText.setText(subscription.getPaymentSettings().getCardNumber());
        }
    }

    /**
     * Both toolbar back and the system back key come here. With no change it behaves as normal
     * back and sets no result. After a change it returns RESULT_OK with isPaymentMethodChanged
     * true and finishes.
     */
    private void handleBack() {
        if (paymentMethodChanged) {
            Intent refreshIntent = new Intent();
            refreshIntent.putExtra("isPaymentMethodChanged", paymentMethodChanged);
            setResult(RESULT_OK, refreshIntent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Result of the default-card update. Once cancel has set the flag, onComplete does nothing.
     */
    private class SubscriptionUpdateCallback implements DataCallback {

        boolean cancelled = false;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                HudManager.getInstance(ActivityPrimeManageMySubscription.this).dismissHud();
                // When status is true, the title is Success, the change flag is set and the card
                // text is refreshed. When status is false, the alert uses the error title with the
                // server message or the generic one. The alert is shown in both cases, after the
                // state has been updated.
                if (result != null && result.isSuccessful()) {
                    boolean isStatus = ((GeneralModel) result.getData()).isStatus();
                    String message = ((GeneralModel) result.getData()).getMessage();
                    String title = "Success!";
                    if (!isStatus) {
                        title = getString(StringResources.errorTitle);
                        if (message == null || message.isEmpty())
                            message = getString(StringResources.general_error_message);
                    } if (isStatus){
                        paymentMethodChanged = true;
                        refreshPaymentMethodText();
                    }
                    CommonUtils.showAlert(ActivityPrimeManageMySubscription.this, title, message);
                } else {
                    // A failed call shows the first error's description, falling back to the
                    // generic message when there is none.
                    String errorMessage = null;
                    if (result != null && result.getErrors() != null && !result.getErrors().isEmpty())
                        errorMessage = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();
                    if (errorMessage == null || errorMessage.isEmpty())
                        errorMessage = getString(StringResources.general_error_message);
                    CommonUtils.showAlert(ActivityPrimeManageMySubscription.this, getString(StringResources.errorTitle), errorMessage);
                }
            }
        }
    }
}
