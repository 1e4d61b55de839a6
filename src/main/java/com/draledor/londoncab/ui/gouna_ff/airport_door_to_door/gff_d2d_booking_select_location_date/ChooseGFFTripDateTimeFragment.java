/*
 * Runs a two-step choice of a round trip's dates: first a departure calendar, then a return
 * calendar. Each calendar is a GFFCalenderFragment swapped into the pager container, and a radio
 * group both shows and switches the current step. The confirm button reads whichever calendar is
 * current. A valid departure is written to the trip as its pick-up time and moves the screen to
 * the return step. A valid return is written as the round-trip date, and then the whole trip is
 * posted on tripLiveData for the host to observe.
 */
package com.draledor.londoncab.ui.gouna_ff.airport_door_to_door.gff_d2d_booking_select_location_date;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.lifecycle.MutableLiveData;

import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.LayoutResources;
import app.resources2.ViewIds;

import org.joda.time.DateTime;

public class ChooseGFFTripDateTimeFragment extends Fragment  {
    private RadioGroup tripDatesGroup;

    private DateTime minDateTime;
    private GFFCalenderFragment departureCalendarFragment;
    private GFFCalenderFragment returnCalendarFragment;

    /**
     * Set only in applySelectedDate, right after a valid return date has been written into the
     * trip; the host observes it to learn the picked dates.
     */
    public MutableLiveData tripLiveData = new MutableLiveData<>();
    private Trip trip;
     private DateTime validationDateTime;
    /**
     * 0 while the departure calendar is shown, 1 for the return calendar; applySelectedDate uses
     * it to decide which calendar to read.
     */
    private int selectedStep = 0;

    private void onTripDateChecked(RadioGroup radioGroup, int checkedId) {
        if (checkedId == ViewIds.rb_departure_date) {
            setStep(0);
        } else if (checkedId == ViewIds.rb_return_date) {
            setStep(1);
        }
    }

    /**
     * Step 1 first copies the departure selection into the trip, so the return calendar, built
     * from the trip, can start at that pick-up time when no minimum was given. getSelectedDateTime
     * validates and may show a toast; on failure the trip keeps its previous pick-up time, but the
     * return page is still shown.
     */
    private void setStep(int stepSet) {
        selectedStep = stepSet;
        if (selectedStep == 0) {
            showDepartureFragment();
        }
        else if (selectedStep == 1) {
            DateTime departureDate = departureCalendarFragment.getSelectedDateTime();
            if (departureDate != null) {
                trip.setPickUpDatetime(departureDate.toDateTime());
            }
            showReturnFragment();
        }
    }

    private void showReturnFragment() {
        // A passed-in minimum wins over the trip's pick-up time, so when one is given the return
        // calendar starts there rather than at the chosen departure.
        DateTime availableMinDate = minDateTime != null ? minDateTime : trip.getPickUpDatetime();
        tripDatesGroup.check(ViewIds.rb_return_date);
        // A new return calendar is built on each visit, so it always sees the current pick-up
        // time, while the departure calendar is kept and reused.
        returnCalendarFragment = GFFCalenderFragment.newInstance(trip,availableMinDate);
        replaceFragment(returnCalendarFragment,"returnFragment");

    }

    private void onConfirmClicked(View v) {
        applySelectedDate();
    }

    private void applySelectedDate() {


        if (selectedStep == 0) {
            DateTime departureDate = departureCalendarFragment.getSelectedDateTime();
            Log.d("firstDateSelected","departure Date is : "+departureDate);
            if (departureDate != null) {
                trip.setPickUpDatetime(departureDate.toDateTime());
                // Checking the return button fires onTripDateChecked, which runs setStep(1); that
                // reads and validates the departure again and then opens the return calendar.
                tripDatesGroup.check(ViewIds.rb_return_date);
            }
        }
        else if (selectedStep == 1) {
            DateTime returnDate = returnCalendarFragment.getSelectedDateTime();
            Log.d("firstDateSelected","return Date is : "+returnDate);
            if (returnDate != null) {
                trip.setRoundTripDate(returnDate.toDateTime());
                tripLiveData.setValue(trip);
            }
        }
    }

    private void showDepartureFragment() {
        tripDatesGroup.check(ViewIds.rb_departure_date);
        // Created once and reused, so its fields, including a minimum already fetched from the
        // server, survive later visits and no second request is made.
        if (departureCalendarFragment == null) {
            departureCalendarFragment = GFFCalenderFragment.newInstance(trip,minDateTime);
        }

        replaceFragment(departureCalendarFragment,"departureFragment");
    }

    public static ChooseGFFTripDateTimeFragment newInstance(Trip trip,DateTime minDateGlobalTime,DateTime dateTime) {
        ChooseGFFTripDateTimeFragment datePickerFragment = new ChooseGFFTripDateTimeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("validationDateTime", dateTime);
        bundle.putSerializable("minDateTime", minDateGlobalTime);
        bundle.putParcelable("trip", trip);
        datePickerFragment.setArguments(bundle);
        return datePickerFragment;
    }

    private void replaceFragment(Fragment fragment,String tag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(ViewIds.pager_container, fragment,tag);
        ft.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so the current step and both calendar
        // references survive rotation.
        setRetainInstance(true);
        minDateTime = (DateTime) getArguments().getSerializable("minDateTime");
        validationDateTime = (DateTime) getArguments().getSerializable("validationDateTime");
        trip = getArguments().getParcelable("trip");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_choose_gff_trip_date_time, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RadioButton departureDateButton = (RadioButton) view.findViewById(ViewIds.rb_departure_date);
        RadioButton returnDateButton = (RadioButton) view.findViewById(ViewIds.rb_return_date);
        tripDatesGroup = (RadioGroup) view.findViewById(ViewIds.rg_trip_dates);
        FancyButton confirmButton = (FancyButton) view.findViewById(ViewIds.confirm_btn);
        confirmButton.setOnClickListener(v-> onConfirmClicked(v));
        tripDatesGroup.setOnCheckedChangeListener((group,checkedId)->onTripDateChecked(group,checkedId));
        // Starts on the departure step; checking the departure button here also goes through the
        // listener set just above.
        showDepartureFragment();
    }
}
