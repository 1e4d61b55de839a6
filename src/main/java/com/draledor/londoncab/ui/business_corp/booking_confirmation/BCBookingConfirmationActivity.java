/*
 * Shows a booking confirmation screen with a white title bar and one of two fragments, chosen by
 * the boolean extra isSpecialRide: the special ride fragment when true, the shift ride fragment
 * otherwise. onCreate first sets the content view and edge-to-edge insets, then finds the title
 * views, which setupTitleBar needs, and finally adds the fragment. Each fragment is looked up by
 * tag and added only if absent, so recreating the activity does not add a second copy on top of
 * one the fragment manager already holds.
 */
package com.draledor.londoncab.ui.business_corp.booking_confirmation;

import app.integration.EdgeToEdgeHelper;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.draledor.londoncab.ui.base.BaseActivity;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import app.booking.shift.BookingShiftRideFragment;
import app.booking.shift.BookingSpecialRideFragment;

public class BCBookingConfirmationActivity extends BaseActivity {
    private TextView titleView;
    private ImageView backButton;
    private boolean specialRide = false;

    /**
     * The screen name is empty, unlike the other activities, which return a title.
     */
    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_bc_booking_confirmation);

        EdgeToEdgeHelper.applyEdgeToEdgeInsetsWithColor(this, false, android.graphics.Color.BLACK);

        Intent intent = getIntent();
        // A missing intent, missing extras or a missing key all leave specialRide false, so the
        // shift ride fragment is the default.
        if (intent != null && intent.getExtras() != null) {
            specialRide = intent.getExtras().getBoolean("isSpecialRide", false);
        }

        // These lookups must run before setupTitleBar, which dereferences both views.
        titleView = (TextView) findViewById(ViewIds.tv_title);
        backButton = (ImageView) findViewById(ViewIds.iv_back);

        setupTitleBar();

        if (specialRide) {
            showSpecialRideFragment();
        } else {
            showShiftRideFragment();
        }
    }

    private void showShiftRideFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // The fragment is added rather than replaced, so the tag check is what keeps a second
        // instance out of the container.
        BookingShiftRideFragment shiftRideFragment = (BookingShiftRideFragment) manager.findFragmentByTag("BookingShiftRideFragment");

        if (shiftRideFragment == null) {
            shiftRideFragment = BookingShiftRideFragment.newInstance();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(ViewIds.layout_fragment, shiftRideFragment, "BookingShiftRideFragment");
            transaction.commit();
        }
    }

    private void showSpecialRideFragment() {
        FragmentManager manager = getSupportFragmentManager();
        BookingSpecialRideFragment specialRideFragment = (BookingSpecialRideFragment) manager.findFragmentByTag("BookingSpecialRideFragment");

        if (specialRideFragment == null) {
            specialRideFragment = BookingSpecialRideFragment.newInstance();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(ViewIds.layout_fragment, specialRideFragment, "BookingSpecialRideFragment");
            transaction.commit();
        }
    }

    private void setupTitleBar() {
        // The title text and the back icon tint both use the same white color resource.
        titleView.setText("Confirm Trip");
        titleView.setTextColor(getResources().getColor(ColorResources.white));
        backButton.setColorFilter(getResources().getColor(ColorResources.white));
    }

}
