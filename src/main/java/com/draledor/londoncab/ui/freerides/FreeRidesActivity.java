/*
 * Hosts the free-rides screen inside the drawer shell; it supplies the analytics name, content
 * layout and drawer slot, and on creation sets the title, logs a page-load event and refreshes the
 * notification count.
 */
package com.draledor.londoncab.ui.freerides;

import app.integration.AnalyticsTracker;

import android.os.Bundle;

import com.draledor.londoncab.ui.base.BaseDrawerActivity;

import app.resources2.LayoutResources;

/**
 * Displays referral code for sharing with friends.
 */
public class FreeRidesActivity extends BaseDrawerActivity {
    @Override
    public String getScreenName() {
        return "Free Rides";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_free_rides;
    }

    @Override
    protected int getDrawerIndex() {
        // Drawer position this screen reports to the base class.
        return 4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreenTitle("Free Rides");


        AnalyticsTracker.trackEvent("invite_friends_page_load");
        refreshNotificationCount();
    }
}
