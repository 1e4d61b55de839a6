/*
 * Confirmation screen shown after a business booking. onCreate reads optional extras (showMyRides,
 * isSpecialRide, success_message, success_title) before initViews binds them. The rides button is
 * visible only when showMyRides is set, and the hint shows either the supplied message or a
 * default chosen by the special-ride flag. The home button and back press open the home screen,
 * and the rides button opens the rides list, each in a fresh task with a slide animation.
 */
package com.draledor.londoncab.ui.business_corp.success;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.integration.EdgeToEdgeHelper;
import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.business_corp.business_corp_rides.list.BusinessCorpRidesActivity;
import com.draledor.londoncab.ui.business_corp.home.BusinessCorpHomeActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

public class BCBookingSuccessActivity extends BaseActivity {
    private TextView successHint;
    private ImageView successIcon;
    /**
     * Both flags stay false when the intent carries no extras.
     */
    private boolean specialRide = false;
    private boolean showMyRides = false;

    private String successMessage;
    private String successTitle;


    @Override
    public String getScreenName() {
        return "";
    }

    /**
     * Back goes to home instead of returning to the booking screens.
     */
    @Override
    public void onBackPressed() {
        openHome();
    }

    private void initViews() {
        TextView title = findViewById(ViewIds.tv_title);
        successHint = findViewById(ViewIds.tv_success_hint);
        successIcon = findViewById(ViewIds.iv_success_icon);

        FancyButton navigateButton = findViewById(ViewIds.btn_navigate);
        FancyButton homeButton = findViewById(ViewIds.btn_home_navigate);

        navigateButton.setOnClickListener(v -> onRidesButtonClick(v));
        homeButton.setOnClickListener(v -> onHomeButtonClick(v));

        // INVISIBLE hides the button but keeps its space in the layout.
        navigateButton.setVisibility(showMyRides ? View.VISIBLE : View.INVISIBLE);

        bindMessage();
        // A null or blank title leaves the layout's own title in place.
        if (successTitle != null && !successTitle.trim().isEmpty()) {
            title.setText(successTitle);
        }
    }

    private void onRidesButtonClick(View v) {
        openRides();
    }

    private void onHomeButtonClick(View v) {
        openHome();
    }

    private void bindMessage() {

        // A null or empty message falls back to the pending-approval text for a special ride,
        // otherwise to the under-processing text.
        if (successMessage == null || successMessage.isEmpty()) {
            if (specialRide) {
                successMessage = getString(StringResources.your_request_pending_approval);
            } else {
                successMessage = getString(StringResources.your_request_under_processing);
            }
        }
        successHint.setText(successMessage);
    }

    protected void openHome() {
        Intent intent = new Intent(this, BusinessCorpHomeActivity.class);
        // NEW_TASK with CLEAR_TASK empties the current task, so back from home cannot return to
        // this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    protected void openRides() {
        Intent intent = new Intent(this, BusinessCorpRidesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_bc_bookings_confirmation_success);
        EdgeToEdgeHelper.applyEdgeToEdgeInsets(this, true);
        // Extras are read before initViews because it depends on these fields.
        if (getIntent() != null && getIntent().getExtras() != null) {
            showMyRides = getIntent().getExtras().getBoolean("showMyRides", false);
            specialRide = getIntent().getExtras().getBoolean("isSpecialRide", false);
            successMessage = getIntent().getExtras().getString("success_message", null);
            successTitle = getIntent().getExtras().getString("success_title", null);
        }

        initViews();
    }
}
