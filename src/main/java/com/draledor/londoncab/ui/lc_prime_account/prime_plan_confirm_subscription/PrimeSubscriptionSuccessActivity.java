/*
 * Shows the outcome of a successful Prime subscription and puts the success_message extra in the
 * hint when it is non-empty. One button opens the subscription details in a new task with the
 * existing task cleared, and back on that screen redirects to the map. The other button and the
 * back action open the map directly.
 */
package com.draledor.londoncab.ui.lc_prime_account.prime_plan_confirm_subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.details.ActivityPrimeMySubscriptionDetails;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

public class PrimeSubscriptionSuccessActivity extends BaseActivity {

    private String successMessage;
    private String title;
    private TextView hintText;

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_prime_sbuscription_success);

        if (getIntent() != null && getIntent().getExtras() != null) {
            successMessage = getIntent().getExtras().getString("success_message", null);
        }

        initViews();

    }

    private void initViews() {
        TextView title = findViewById(ViewIds.tv_title);
        hintText = findViewById(ViewIds.tv_success_hint);

        FancyButton navigateButton = findViewById(ViewIds.btn_navigate);
        FancyButton homeButton = findViewById(ViewIds.btn_home_navigate);

        navigateButton.setOnClickListener(this::onNavigateClick);
        homeButton.setOnClickListener(this::onHomeClick);

        showSuccessMessage();
        if (this.title != null && !this.title.trim().isEmpty()){
            title.setText(this.title);
        }
    }

    private void onNavigateClick(View view) {
        openMySubscription();
    }

    private void onHomeClick(View view) {
        openMap();
    }

    private void showSuccessMessage(){
        if (successMessage != null && !successMessage.isEmpty()) {
            hintText.setText(successMessage);
        }

    }
    protected void openMySubscription() {
        Intent intent = new Intent(this, ActivityPrimeMySubscriptionDetails.class);
        // Setting this extra makes back on the details screen open the map, because clearing the
        // task leaves no screen behind it to return to.
        intent.putExtra(ActivityPrimeMySubscriptionDetails.EXTRA_DISABLE_BACK, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }


    @Override
    public void onBackPressed() {
        openMap();
    }
}
