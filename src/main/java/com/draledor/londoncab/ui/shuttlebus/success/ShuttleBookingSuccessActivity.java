/*
 * Confirmation screen after a shuttle booking with two exits. One button opens the tickets list in
 * a cleared task; the other calls openMap. The back button is also routed to openMap, so back does
 * not simply return to the previous screen.
 */
package com.draledor.londoncab.ui.shuttlebus.success;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.shuttlebus.my_tickets.list.ShuttleTicketsListActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.AnimationResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

public class ShuttleBookingSuccessActivity extends BaseActivity {

    private void bindButtons() {

        FancyButton openTicketButton = findViewById(ViewIds.btn_navigate);
        FancyButton openMapView = findViewById(ViewIds.btn_home_navigate);

        openTicketButton.setOnClickListener(this::onNavigateClicked);
        openMapView.setOnClickListener(this::onHomeClicked);
    }

    private void onNavigateClicked(View view) {
        openTicketsList();
    }

    private void onHomeClicked(View view) {
        openMap();
    }

    @Override
    public String getScreenName() {
        return "";
    }

    protected void openTicketsList() {
        Intent intent = new Intent(this, ShuttleTicketsListActivity.class);
        // Clears the current task so the tickets list becomes its root, and back from the list
        // cannot reach this screen or the booking screens before it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so openMap replaces the default finish-and-return behavior.
        openMap();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_shuttle_confirmation_success);
        bindButtons();
    }
}
