/*
 * Hosts one ChooseDateTimeFragment in a pager and decides what happens once that fragment confirms
 * a trip. Launch extras choose the mode. Editing sends the new pickup to the server and returns
 * the updated trip as the result, while result mode returns the chosen date-time as a string.
 * Otherwise the selection is logged to analytics and booking details open. A repeat switch, shown
 * outside edit and return modes only when requested, forwards its state to the fragment.
 */
package com.draledor.londoncab.ui.schedule;

import app.integration.AnalyticsTracker;
import app.integration.AppConstants;
import app.integration.CommonUtils;
import app.integration.HudManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import com.google.android.material.tabs.TabLayout;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.dtos.requests.EditTripRequest;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

import adapters.TabPagerAdapter;
import dateformat.DateFormatFactory;

public class SelectDateTimeActivity extends BaseDrawerActivity implements ChooseDateTimeFragment
        .Callback2, CompoundButton.OnCheckedChangeListener {
    private boolean showRepeat = false;
    private TabLayout tabLayout;
    private Switch repeatSwitch;
    private TextView repeatText;
    private View repeatBackground;
    private ViewPager viewPager;
    private Trip trip;
    private TabPagerAdapter pagerAdapter;
    private ChooseDateTimeFragment firstFragment;
    private ChooseDateTimeFragment returnFragment;
    private boolean isEdit;
    private boolean isReturnResult;
    private TripsDataSource tripsDataSource;
    private DataCallback tripCallback;
    private boolean isReturnTrip;

    @Override
    public String getScreenName() {
        return "Choose Date & Time";
    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_choose_date_time;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews also builds the pager and its fragment, so the trip and flags must be read
        // from the intent first.
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        trip = (Trip) intent.getParcelableExtra("Trip");
        isEdit = intent.getBooleanExtra("Edit", false);
        isReturnResult = intent.getBooleanExtra("isReturnResult", false);
        showRepeat = intent.getBooleanExtra(AppConstants.showRepeatSwitchKey, false);
        isReturnTrip = intent.getBooleanExtra(AppConstants.tripTypeKey, false);
        tripsDataSource = new TripsDataSource();
        bindViews();
        setScreenTitle("Choose Date & Time");
        if (isReturnTrip) {
            setScreenTitle("Select Return Trip Date");
        }
    }

    /**
     * The fragment takes its return flag from isReturnTrip and its edit flag from isEdit; in edit
     * mode the trip is also set on it directly.
     */
    private void setupPager() {
        viewPager = findViewById(ViewIds.pager);
        // The platform fragment manager is used because ChooseDateTimeFragment extends
        // android.app.Fragment.
        pagerAdapter = new TabPagerAdapter(getFragmentManager());
        returnFragment = ChooseDateTimeFragment.newInstance(trip,
                isReturnTrip,
                isEdit);
        pagerAdapter.addFragment(returnFragment);
        if (isEdit) {
            returnFragment.setTrip(trip);
        }
        viewPager.setAdapter(pagerAdapter);
    }

    private void bindViews() {
        tabLayout = findViewById(ViewIds.tab_layout);
        repeatSwitch = findViewById(ViewIds.repeat_switch);
        repeatText = findViewById(ViewIds.repeat_txt);
        repeatBackground = findViewById(ViewIds.switch_bg);
        repeatSwitch.setOnCheckedChangeListener(this);
        updateRepeatVisibility();
        setupPager();
    }

    /**
     * Edit mode takes precedence over return mode, which takes precedence over the repeat request;
     * the tabs show only for return trips.
     */
    private void updateRepeatVisibility() {
        if (isEdit) {
            repeatBackground.setVisibility(View.GONE);
            repeatSwitch.setVisibility(View.GONE);
            repeatText.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else if (isReturnTrip) {
            repeatBackground.setVisibility(View.GONE);
            repeatSwitch.setVisibility(View.GONE);
            repeatText.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        } else if (showRepeat) {
            repeatSwitch.setVisibility(View.VISIBLE);
            repeatText.setVisibility(View.VISIBLE);
            repeatBackground.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        } else {
            repeatBackground.setVisibility(View.GONE);
            repeatSwitch.setVisibility(View.GONE);
            repeatText.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTripSelected(Trip trip) {
        this.trip = trip;
        // Edit mode sends only the new pickup time; any in-flight edit callback is cancelled first
        // so its reply is ignored.
        if (isEdit) {
            HudManager.getInstance(this).showHud(false, this);
            EditTripRequest editTripRequest = new EditTripRequest();
            editTripRequest.setPickUpDatetime(trip.getPickUpDatetime().toString());
            if (tripCallback != null)
                tripCallback.cancel();
            createTripCallback();
            tripsDataSource.editTrip(trip.getTripId(), editTripRequest, tripCallback);
        } else if (isReturnResult) {
            // Return-trip screens report the round-trip date; all others report the pickup.
            DateTime value = isReturnTrip ?
                    trip.getRoundTripDate() :
                    trip.getPickUpDatetime();
            finishWithDateTime(value);
        } else if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 0
                && firstFragment != null) {
            tabLayout.getTabAt(1).select();
            viewPager.setCurrentItem(1);
            firstFragment.setTrip(trip);
        } else {
            try {
                Bundle bundle_booking_time = new Bundle();
                // formatDateTime only serves as a null check here; analytics errors are logged and
                // never stop the details screen from opening.
                if (formatDateTime(trip.getPickUpDatetime()) != null) {
                    bundle_booking_time.putString("date", "" + CommonUtils.formatDate(trip.getPickUpDatetime()));
                    bundle_booking_time.putString("time", "" + CommonUtils.formatTime(trip.getPickUpDatetime()));
                }
                if (isReturnTrip && formatDateTime(trip.getRoundTripDate()) != null) {
                    bundle_booking_time.putString("roundtrip_date", "" + CommonUtils.formatDate(trip.getRoundTripDate()));
                    bundle_booking_time.putString("roundtrip_time", "" + CommonUtils.formatTime(trip.getRoundTripDate()));
                }

                AnalyticsTracker.trackEvent("timestamp_ride_later_selection", bundle_booking_time);
            } catch (Exception e) {
                Log.d("trackEventError", "" + e.getMessage());
            }
            Intent intent = new Intent(this, BookingDetailsActivity.class);
            intent.putExtra("Trip", trip);
            startActivity(intent);
        }
    }

    /**
     * A null value leaves out the extra but still reports RESULT_OK.
     */
    private void finishWithDateTime(DateTime trip_DateTime) {
        Intent intent = new Intent();
        if (trip_DateTime != null)
            intent.putExtra("trip_dateTime", trip_DateTime.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void createTripCallback() {
        tripCallback = new DataCallback() {
            private boolean cancelled;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(Result result) {
                // The progress overlay is dismissed even for a cancelled callback; on failure the
                // screen simply stays open.
                HudManager.getInstance(SelectDateTimeActivity.this).dismissHud();
                if (!cancelled && result.isSuccessful()) {
                    Trip tripResult = (Trip) result.getData();
                    Intent intent = new Intent();
                    intent.putExtra("Trip", tripResult);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        tripsDataSource.cancelTasks();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Forwards the switch state to the pager's fragment, which needs its view bound and its
        // earliest time loaded.
        returnFragment.setRepeating(b);
    }

    /**
     * Returns null only for null input; if formatting fails, it falls back to the value's
     * toString.
     */
    private String formatDateTime(DateTime dateTime) {
        if (dateTime == null)
            return null;
        try {
            DateTimeFormatter formatter = DateFormatFactory.forPattern("MM/dd/yyyy - HH:mm");
            return formatter.print(dateTime);
        } catch (Exception e) {
            return "" + dateTime;
        }
    }
}
