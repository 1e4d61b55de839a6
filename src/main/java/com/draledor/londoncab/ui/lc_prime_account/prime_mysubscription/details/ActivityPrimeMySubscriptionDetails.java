/*
 * Shows the customer's current Prime subscription. onCreate builds the data source, and initViews
 * wires the views and starts loadSubscription. Its callback stores the result in the subscription
 * field and calls bindViews, which fills the plan, the status badge, the renewal line and the
 * consumption list. While loading, a shared progress/error container switches between a spinner
 * and an error message with a retry button. The manage button opens the management screen with
 * request 101, and the screen reloads only when that screen reports a changed payment method. The
 * renew button hands the package and id to the confirm-and-pay screen.
 */
package com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.details;

import app.integration.EdgeToEdgeHelper;
import sections.SubscriptionSectionsAdapter;
import consumption.SubscriptionConsumptionAdapter;
import app.subscription.SubscriptionStatusLookup.SubscriptionStatus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.lcprime.CustomerSubscription;
import com.draledor.londoncab.model.beans.lcprime.PrimeProgram;
import com.draledor.londoncab.model.beans.lcprime.PrimeSectionItem;
import com.draledor.londoncab.model.source.LCPrimeDataSource;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.lc_prime_account.prime_plan_confirm_subscription.ActivityPrimePlanConfirmSubscription;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.List;

public class ActivityPrimeMySubscriptionDetails extends BaseActivity {

    /**
     * Intent extra key read in onCreate. When it is true, back from this screen goes through
     * handleBack to the map instead of the default back behaviour; the success screen sets it
     * after clearing the task.
     */
    public static String EXTRA_DISABLE_BACK = "disableBack";
    private FancyButton renewButton;
    private FancyButton confirmButton;
    private ViewGroup progressErrorLayout;
    private ViewGroup progressLayout;
    private ViewGroup errorLayout;
    private TextView statusText;
    private TextView renewDateText;
    private TextView renewPriceText;
    private TextView planHintText;
    private RecyclerView sectionsList;
    private RecyclerView consumptionList;

    private LCPrimeDataSource dataSource;

    /**
     * Null until the first successful load. While it is null, bindViews skips every section and
     * the renew screen receives a null package and id 0.
     */
    private CustomerSubscription subscription;
    private TextView messageText;

    private boolean backDisabled = false;

    @Override
    public String getScreenName() {
        return "mySubscriptionPrimePlanDetails";
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 101 is the one used by openManageSubscription, so only the manage screen's
        // result reaches here. Data is refetched only when that screen returns
        // isPaymentMethodChanged as true; otherwise the shown data is kept.
        if (resultCode == Activity.RESULT_OK && requestCode == 101){
            if ( data != null && data.getBooleanExtra("isPaymentMethodChanged", false)){
                loadSubscription();
            }
        }
    }






    private void loadSubscription() {
        //get subscription with consumption
        updateContentVisibility(false);
        // The previous call hid the shared progress/error container, so this call must come after
        // it to turn the container back on with the spinner. In the reverse order the spinner
        // would end up hidden.
        updateLoadingVisibility(true);
        dataSource.getCustomerSubscription(new DataCallback() {
            // Set by cancel(). onComplete then returns at once, so a late result neither touches
            // the views nor replaces subscription.
            boolean cancelled = false;
            @Override
            public void cancel() {
                cancelled = true;
            }
            @Override
            public void onComplete(Result result) {
                if (cancelled) return;
                // Together these hide the spinner, the error layout and the status badge.
                // showRegistrationStatus shows the badge again only if the loaded subscription has
                // a registration status.
                updateLoadingVisibility(false);
                updateContentVisibility(false);
                if (result != null && result.isSuccessful())
                {
                    subscription = (CustomerSubscription) result.getData();
                    onSubscriptionLoaded();
                } else {
                    // Despite the parameter name, true shows the error container and message,
                    // which makes the retry button reachable.
                    updateContentVisibility(true);

                    String message = null;
                    // Only the first error's description is used. With no errors or an empty
                    // description, the general error string is shown instead.
                    if (result != null && result.getErrors() != null && !result.getErrors().isEmpty()){
                        message = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();
                    }

                    if (message == null || message.isEmpty())
                    {
                        message = getString(StringResources.general_error_message);
                    }

                    messageText.setText(message);
                }
            }
        });
    }

    private void openManageSubscription() {
        Intent intent = new Intent(this, ActivityPrimeManageMySubscription.class);
        // Request code 101 links this screen's result back to onActivityResult.
        intent.putExtra("customer_subscription", subscription);
        startActivityForResult(intent, 101);
    }

    private void openRenewSubscription() {
        //Open confirm page to renew
        PrimeProgram prime = null;
        int subscriptionId = 0;

        if (subscription != null){
            prime = subscription.getSubscriptionPackage();
            subscriptionId = subscription.getId();
        }

        Intent intent = new Intent(this, ActivityPrimePlanConfirmSubscription.class);
        intent.putExtra("prime_program_details", prime);
        intent.putExtra("packages_registration_id", subscriptionId);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_prime_my_subscription_details);
        EdgeToEdgeHelper.applyEdgeToEdgeInsets(this, true);

        if (getIntent() != null && getIntent().getExtras() != null) {
            backDisabled = getIntent().getExtras().getBoolean(EXTRA_DISABLE_BACK, false);
        }

        // Must exist before initViews, because initViews ends by calling loadSubscription, which
        // uses it.
        dataSource = new LCPrimeDataSource();

        initViews();
        setToolbarTitle(getString(StringResources.myMembership));
    }

    private void initViews() {
        View ivBack = findViewById(ViewIds.iv_back);
        View llTerms = findViewById(ViewIds.ll_terms);
        View llFaqs = findViewById(ViewIds.ll_faqs);
        sectionsList = findViewById(ViewIds.rv_sections);
        confirmButton = findViewById(ViewIds.confirm_btn);
        renewButton = findViewById(ViewIds.confirm_renew);
        renewDateText = findViewById(ViewIds.tv_prime_renew_date);
        renewPriceText = findViewById(ViewIds.tv_prime_renew_price);
        statusText = findViewById(ViewIds.tv_lc_prime_status);
        planHintText = findViewById(ViewIds.tv_plan_hint);

        messageText = findViewById(ViewIds.textView_message);
        progressErrorLayout = findViewById(ViewIds.layout_progress_error);
        progressLayout = findViewById(ViewIds.layout_progress);
        errorLayout = findViewById(ViewIds.layout_error);

        View btnRetry = findViewById(ViewIds.button_retry);

        consumptionList = findViewById(ViewIds.rv_consumption);

        sectionsList.setNestedScrollingEnabled(true);
        sectionsList.setLayoutManager(new LinearLayoutManager(this));

        consumptionList.setLayoutManager(new LinearLayoutManager(this));
        consumptionList.setNestedScrollingEnabled(true);

        // On a fresh instance subscription is still null here, so this binds nothing. Data appears
        // after loadSubscription's callback calls onSubscriptionLoaded.
        bindViews();

        confirmButton.setOnClickListener(this::onManageClick);
        renewButton.setOnClickListener(this::onRenewClick);

        // Both actions stay hidden until showRegistrationStatus picks one from the loaded status.
        confirmButton.setVisibility(View.GONE);
        renewButton.setVisibility(View.GONE);

        btnRetry.setOnClickListener(this::onRetryClick);

        ivBack.setOnClickListener(this::onBackClick);
        llTerms.setOnClickListener(this::onTermsClick);
        llFaqs.setOnClickListener(this::onFaqsClick);

        // Load subscription details
        loadSubscription();
    }

    private void onManageClick(View view) {
        openManageSubscription();
    }

    private void onRenewClick(View view) {
        openRenewSubscription();
    }

    private void onRetryClick(View view) {
        loadSubscription();
    }

    private void onBackClick(View view) {
        handleBack();
    }

    private void onTermsClick(View view) {
        openTermsAndConditions();
    }

    private void onFaqsClick(View view) {
        openFaqs();
    }

    private void onSubscriptionLoaded() {
        bindViews();
    }


    /**
     * Order matters for the renewal line: showPlanDetails writes the price text, and
     * showRenewalDate later decides whether that text is visible.
     */
    private void bindViews() {
        if (subscription != null)
        {
            showPlanDetails();
            showRegistrationStatus();
            showRenewalDate();
            showConsumption();
        }
    }

    private void showRegistrationStatus() {
        PrimeSectionItem sectionItem = subscription.getRegistrationStatus();
        if (sectionItem != null){
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(sectionItem.getName());

            SubscriptionStatus subscriptionStatus = subscription.getSubscriptionStatus();

            if (subscriptionStatus != null) {
                // Tint the status badge with the status colour
                Drawable background = ContextCompat.getDrawable(this, DrawableIds.rounded_bg_golden);
                if (background != null) {
                    int color = ContextCompat.getColor(this, subscriptionStatus.getColor());
                    background.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
                    statusText.setBackground(background);
                }

                // Active shows only manage. Cancelled, expired and pending payment show renew, and
                // pending payment relabels it as a complete-payment prompt. Any other status hides
                // both, and a null status leaves the badge colour and buttons untouched.
                if (subscriptionStatus == SubscriptionStatus.active){
                    confirmButton.setVisibility(View.VISIBLE);
                    renewButton.setVisibility(View.GONE);
                } else if (subscriptionStatus == SubscriptionStatus.cancelled || subscriptionStatus == SubscriptionStatus.expired ||
                        subscriptionStatus == SubscriptionStatus.pendingPayment) {
                    renewButton.setVisibility(View.VISIBLE);
                    if (subscriptionStatus == SubscriptionStatus.pendingPayment) {
                        renewButton.setText(getString(StringResources.completePayment));
                    }
                } else {
                    confirmButton.setVisibility(View.GONE);
                    renewButton.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showRenewalDate() {
        // The next renewal date takes priority and is shown with the price line. Otherwise the
        // valid-to date is shown and the price hidden; with neither date, both lines are hidden.
        // INVISIBLE keeps their space in the layout.
        if (subscription.getNextRenewalDate() != null && !subscription.getNextRenewalDate().isEmpty()){
            renewDateText.setText(String.format(getString(StringResources.next_payment_date), subscription.getNextRenewalDate()));
            renewPriceText.setVisibility(View.VISIBLE);
        } else if (subscription.getValidTo() != null && !subscription.getValidTo().isEmpty()) {
            renewDateText.setText(String.format(getString(StringResources.subscriptionValidTill), subscription.getValidTo()));
            renewPriceText.setVisibility(View.INVISIBLE);
        } else {
            renewDateText.setVisibility(View.INVISIBLE);
            renewPriceText.setVisibility(View.INVISIBLE);
        }
    }

    private void showConsumption(){
        List consumption = new ArrayList<>();
        if (subscription != null) {
            consumption = subscription.getSubscriptionConsumption();
        }

        SubscriptionConsumptionAdapter adapter = new SubscriptionConsumptionAdapter(consumption);
        consumptionList.setAdapter(adapter);
    }

    private void showPlanDetails() {
        PrimeProgram prime = subscription.getSubscriptionPackage();
        if (prime != null){
            // The renews_at format receives the price first and the renewal type name second.
            renewPriceText.setText(String.format(getString(StringResources.renews_at), prime.getPrice(), prime.getRenewalTypeName()));

            planHintText.setText(prime.getSubscriptionHint());


            SubscriptionSectionsAdapter adapter = new SubscriptionSectionsAdapter(prime.getSections(), true);
            sectionsList.setAdapter(adapter);

        }
    }

    // Shows or hides the error state
    private void updateContentVisibility(boolean showContent){
        // The progress layout is always hidden here, so afterwards the error message is the only
        // thing that can show inside the container.
        progressErrorLayout.setVisibility(showContent ? View.VISIBLE : View.GONE);
        errorLayout.setVisibility(showContent ? View.VISIBLE : View.GONE);
        progressLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
    }

    private void updateLoadingVisibility(boolean showProgress){
        // The error layout is always hidden and the container follows showProgress, so this either
        // shows the spinner alone or clears both.
        statusText.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        progressErrorLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        progressLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }


    private void handleBack(){
        if (backDisabled){
            openMap();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}
