/*
 * Hosts one bookings fragment, built from a trip list and an integer trip type read from the
 * launching intent, and sends back presses and close-button taps to that fragment to decide
 * whether to leave. onCreate reads the extras before it calls setupBookingsFragment, because a
 * newly created fragment is built from them. The fragment reports back through the visibility
 * listener, and selecting a single trip finishes the activity.
 */
package com.draledor.londoncab.ui.bundles;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.bookings.list.BookingsFragment;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import java.util.List;

public class BookingsActivity extends BaseDrawerActivity implements BookingsFragment.BookingsVisibilityListener {

    private BookingsFragment bookingsFragment;
    private List trips;
    private int tripsType;

    /**
     * A fragment already held by the manager under this tag is reused, and a new one is created
     * and committed only when none is found. The listener is attached in both cases, so a reused
     * fragment also calls back into this instance.
     */
    private void setupBookingsFragment() {

        FragmentManager manager = getFragmentManager();
        bookingsFragment = (BookingsFragment) manager.findFragmentByTag("Bookings Fragment");

        if (bookingsFragment == null) {
            bookingsFragment = BookingsFragment.newInstance(tripsType, trips);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(ViewIds.layout_bookings, bookingsFragment, "Bookings Fragment");
            transaction.commit();
        }

        bookingsFragment.setVisibilityListener(this);
    }

    /**
     * Leaving is the fragment's call: the activity finishes only when handleBackPressed returns
     * true, and otherwise it stays open.
     */
    private void onBackRequested() {
        if (bookingsFragment.handleBackPressed()) {
            finish();
        }
    }

    @Override
    public String getScreenName() {
        return "My Rides";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_bookings;
    }

    @Override
    public void onDetailsShown() {

    }

    @Override
    public void onListShown() {

    }

    @Override
    public void onSingleTripSelected() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackRequested();
    }

    @Override
    public void onClick(View v) {
        // closeButton comes from the base activity; tapping it behaves like back, and every other
        // view's clicks go to the base handler.
        if (v == closeButton) {
            onBackRequested();
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent dataIntent = getIntent();
        trips = dataIntent.getParcelableArrayListExtra("Trips");
        // A missing type extra falls back to 0; BundlesFragment sends 3 under the same key.
        tripsType = dataIntent.getIntExtra("Trips Type", 0);
        setScreenTitle("My Rides");
        setupBookingsFragment();
    }

}
