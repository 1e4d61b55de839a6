/*
 * Lets the user pick the pickup time, and the return time for round trips, for the Trip given in
 * the "Trip" extra, then acts in one of three modes. In edit mode the new pickup time is sent
 * through TripsDataSource.editTrip, and the updated trip is returned as the result. With
 * "isReturnResult" only the pickup time string is returned. Otherwise an analytics event is logged
 * and the trip moves on to BookingDetailsActivity. For round trips a Pickup/Return tab pair sits
 * over a ViewPager whose two ChooseDateTimeFragment pages swap the trip when tabs change, and the
 * pages report back through onTripSelected.
 */
package com.draledor.londoncab.ui.schedule;

import app.integration.AnalyticsTracker;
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

import com.google.android.material.tabs.TabLayout;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.general.Entity;
import com.draledor.londoncab.model.dtos.requests.EditTripRequest;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import org.joda.time.DateTime;

import adapters.TabPagerAdapter;
import dateformat.DateFormatFactory;

public class ChooseDateTimeActivity extends BaseDrawerActivity
        implements ChooseDateTimeFragment.Callback2, CompoundButton.OnCheckedChangeListener {

    private Trip trip;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private ChooseDateTimeFragment pickupFragment;
    private ChooseDateTimeFragment returnFragment;
    private boolean isRoundTrip;
    private boolean isReturnResult;
    private boolean isEditMode;
    private DataCallback dataCallback;
    private TripsDataSource tripsDataSource;

    private Switch repeatSwitch;
    private TextView repeatText;
    private View switchBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The "Trip" extra is required, because the trip is used directly on the next lines.
        trip = intent.getParcelableExtra("Trip");
        isEditMode = intent.getBooleanExtra("Edit", false);
        isReturnResult = intent.getBooleanExtra("isReturnResult", false);

        Entity tripType = trip.getTripType();
        // trip type id of a round trip
        isRoundTrip = tripType != null && tripType.getId().equalsIgnoreCase("97CDB0A7-1905-4E26-BDD9-AA10834B8B0F");
        // Created before initViews and cancelled in onDestroy.
        tripsDataSource = new TripsDataSource();
        initViews();

        setScreenTitle("Choose Date & Time");
    }

    /**
     * Returns null for a null time, so callers use it as a presence test. The pattern gives
     * month/day/year, then 24-hour hours and minutes. If formatting throws, the text falls back to
     * the DateTime's own string form.
     */
    private String formatDateTime(DateTime time) {
        if (time == null) {
            return null;
        }

        String displayText;
        try {
            displayText = DateFormatFactory.forPattern("MM/dd/yyyy - HH:mm").print(time);
        } catch (Exception ex) {
            displayText = "" + time;
        }
        return displayText;
    }

    @Override
    protected void onDestroy() {
        // Stops pending data source work when the screen goes, since the edit callback would
        // otherwise dismiss the HUD and set a result on this activity.
        tripsDataSource.cancelTasks();
        super.onDestroy();
    }

    /**
     * tabLayout is looked up before updateRepeatVisibility because that method sets the tab
     * layout's visibility. Tabs are added only for round trips, after the pager and both fragments
     * exist.
     */
    private void initViews() {
        tabLayout = (TabLayout) findViewById(ViewIds.tab_layout);

        repeatSwitch = findViewById(ViewIds.repeat_switch);
        repeatText = findViewById(ViewIds.repeat_txt);
        switchBackground = findViewById(ViewIds.switch_bg);

        repeatSwitch.setOnCheckedChangeListener(this);
        updateRepeatVisibility();

        setupViewPager();

        if (isRoundTrip) {
            setupTabs();
        }


    }

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_choose_date_time;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isOn) {
        // The repeat switch only affects the pickup page; it is visible only for one-way trips
        // outside edit mode.
        pickupFragment.setRepeating(isOn);
    }

    private TabLayout.OnTabSelectedListener onTabSelectedListener() {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // carry the trip over from the tab being left to the tab being opened
                if (tab.getPosition() == 1) {
                    Trip ntrip = pickupFragment.getValidatedTrip();
                    returnFragment.setTrip(ntrip);
                } else {
                    Trip ntrip = returnFragment.getValidatedTrip();
                    pickupFragment.setTrip(ntrip);
                }

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("Pickup"));
        tabLayout.addTab(tabLayout.newTab().setText("Return"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The listener is added after both tabs, so the automatic selection of the first added tab
        // does not fire it.
        tabLayout.addOnTabSelectedListener(onTabSelectedListener());
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(ViewIds.pager);
        pagerAdapter = new TabPagerAdapter(getFragmentManager());
        // The second argument is false for the pickup page and true for the return page. The
        // return page is built only for round trips, so returnFragment stays null otherwise.
        pickupFragment = ChooseDateTimeFragment.newInstance(trip, false, isEditMode);
        pagerAdapter.addFragment(pickupFragment);

        if (isRoundTrip) {
            returnFragment = ChooseDateTimeFragment.newInstance(trip, true, isEditMode);
            pagerAdapter.addFragment(returnFragment);
        }

        // In edit mode the pickup page is also given the incoming trip through setTrip after
        // creation.
        if (isEditMode) {
            pickupFragment.setTrip(trip);
        }

        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * There are three layouts. Edit mode hides the repeat controls and the tabs, even for a round
     * trip. A round trip shows only the tabs. A one-way trip shows only the repeat controls.
     */
    private void updateRepeatVisibility() {
        if (isEditMode) {
            switchBackground.setVisibility(View.GONE);
            repeatSwitch.setVisibility(View.GONE);
            repeatText.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
        } else if (isRoundTrip) {
            switchBackground.setVisibility(View.GONE);
            repeatSwitch.setVisibility(View.GONE);
            repeatText.setVisibility(View.GONE);
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            switchBackground.setVisibility(View.VISIBLE);
            repeatSwitch.setVisibility(View.VISIBLE);
            repeatText.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTripSelected(Trip newTrip) {
        // Modes are checked in order: edit mode wins over isReturnResult, which wins over
        // continuing to booking.
        this.trip = newTrip;
        if (isEditMode) {
            HudManager.getInstance(this).showHud(Boolean.FALSE, this);
            EditTripRequest request = new EditTripRequest();
            request.setPickUpDatetime(trip.getPickUpDatetime().toString());
            // Any earlier edit request's callback is marked cancelled so that its late result
            // cannot finish the screen. A fresh callback is then built for this request.
            if (dataCallback != null) {
                dataCallback.cancel();
            }

            createEditCallback();
            tripsDataSource.editTrip(trip.getTripId(), request, dataCallback);
        } else if (isReturnResult) {
            Intent data = new Intent();
            data.putExtra("trip_dateTime", this.trip.getPickUpDatetime().toString());
            setResult(RESULT_OK, data);
            finish();
        } else {
            // The tabs are visible only for a round trip outside edit mode. There the first
            // confirmation on the Pickup tab moves to the Return tab and carries the trip over
            // instead of continuing. A confirmation on the Return tab, or on a one-way trip, goes
            // on to booking details.
            if (tabLayout.getVisibility() == View.VISIBLE && tabLayout.getSelectedTabPosition() == 0) {
                tabLayout.getTabAt(1).select();
                viewPager.setCurrentItem(1);
                returnFragment.setTrip(trip);
            } else {
                try {
                    Bundle bundle = new Bundle();
                    // formatDateTime serves only as a null check here, and the event values come
                    // from CommonUtils. Return date keys are added only for round trips that have
                    // a return date. Any exception is logged, and navigation still goes ahead.
                    if (formatDateTime(trip.getPickUpDatetime()) != null) {
                        bundle.putString("date", "" + CommonUtils.formatDate(trip.getPickUpDatetime()));
                        bundle.putString("time", "" + CommonUtils.formatTime(trip.getPickUpDatetime()));
                    }
                    if (isRoundTrip && formatDateTime(trip.getRoundTripDate()) != null) {
                        bundle.putString("roundtrip_date", "" + CommonUtils.formatDate(trip.getRoundTripDate()));
                        bundle.putString("roundtrip_time", "" + CommonUtils.formatTime(trip.getRoundTripDate()));
                    }

                    AnalyticsTracker.trackEvent(
                            "timestamp_ride_later_selection",
                            bundle);
                } catch (Exception ex) {
                   Log.d("trackEventError", "" + ex.getMessage());
                }

                Intent intent = new Intent(this, BookingDetailsActivity.class);
                intent.putExtra("Trip", trip);
                startActivity(intent);
            }
        }
    }

    private void createEditCallback() {
        // The HUD is dismissed on every result, including cancelled or failed ones. Only a
        // successful, uncancelled result closes the screen with RESULT_OK and the updated trip
        // under "Trip"; on failure the screen stays open.
        dataCallback = new DataCallback() {
            private boolean cancelled;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(Result result) {
                HudManager.getInstance(ChooseDateTimeActivity.this).dismissHud();
                if (!cancelled && result.isSuccessful()) {
                    Trip trip = (Trip)result.getData();
                    Intent intent = new Intent();
                    intent.putExtra("Trip", trip);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        };
    }

    @Override
    public String getScreenName() {
        return "Choose Date & Time";
    }
}
