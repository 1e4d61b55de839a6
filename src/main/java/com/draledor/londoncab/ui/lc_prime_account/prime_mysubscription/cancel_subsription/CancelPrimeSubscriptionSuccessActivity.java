/*
 * Confirmation screen shown after a cancellation succeeds. It displays the server message from the
 * success_message extra when that message is non-empty, and otherwise keeps the layout's own hint
 * text. One button opens the subscription details with EXTRA_DISABLE_BACK set to true. The home
 * button and the system back key both call openMap.
 */
package com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.cancel_subsription;

import app.integration.EdgeToEdgeHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.lc_prime_account.prime_mysubscription.details.ActivityPrimeMySubscriptionDetails;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class CancelPrimeSubscriptionSuccessActivity extends BaseActivity {
    private String title;
    private String successMessage;
    private TextView hintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_cancel_prime_sbuscription_success);
        EdgeToEdgeHelper.applyEdgeToEdgeInsets(this, true);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The null default leaves successMessage null, which setHintText handles the same way
            // as an empty message.
            successMessage = getIntent().getExtras().getString("success_message", null);
        }
        initViews();
    }

    private void initViews() {
        TextView titleText = (TextView) findViewById(ViewIds.tv_title);
        hintText = (TextView) findViewById(ViewIds.tv_success_hint);
        FancyButton nextBtn = (FancyButton) findViewById(ViewIds.btn_navigate);
        FancyButton btnHomeNavigate = (FancyButton) findViewById(ViewIds.btn_home_navigate);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigateClick(v);
            }
        });
        btnHomeNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeClick(v);
            }
        });
        setHintText();

        if (title != null && !title.trim().isEmpty())
            titleText.setText(title);
    }
    private void onNavigateClick(View view) {
       navigateToDetails();
    }
    private void onHomeClick(View view) {
        openMap();
    }
    @Override
    public String getScreenName() {
        return "";
    }

    private void setHintText() {
        if (successMessage != null && !successMessage.isEmpty()) {
            hintText.setText(successMessage);
        }
    }
    protected void navigateToDetails(){
        Intent i = new Intent(CancelPrimeSubscriptionSuccessActivity.this, ActivityPrimeMySubscriptionDetails.class);
        i.putExtra(ActivityPrimeMySubscriptionDetails.EXTRA_DISABLE_BACK, true);
        startActivity(i);
    }

    /**
     * Back does not return to the cancel form that is still beneath this screen. Like the home
     * button, it goes through openMap.
     */
    @Override
    public void onBackPressed() {
        openMap();
    }
}
