/*
 * Shows a single-selection calendar plus a time picker, and turns the chosen day and time into one
 * DateTime for the date-step fragment that hosts it. The earliest allowed moment comes from one of
 * three places: the minDateTime argument, a value kept from an earlier view, or the server via
 * TripsDataSource, keyed by the trip's areas, car type and trip type. setSelectedDateTime fixes
 * that moment in UTC+2, makes its day the first selectable one and proposes a time one hour later.
 * getSelectedDateTime validates on demand; when the choice is empty or not after the minimum, it
 * shows a toast and returns null.
 */
package com.draledor.londoncab.ui.gouna_ff.airport_door_to_door.gff_d2d_booking_select_location_date;

import app.integration.CommonUtils;
import app.integration.ColorHelper;
import app.integration.HudManager;

import android.app.AlertDialog;
import android.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import com.draledor.londoncab.model.Error;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;


public class GFFCalenderFragment extends Fragment implements View.OnClickListener,
        TimePickerDialog.OnTimeSetListener {

    private MaterialCalendarView calendarView;
    private List pickedDates = new ArrayList();
    /**
     * -1 means no time chosen yet; showTimePicker then starts at the current time instead.
     */
    private int selectedHour = -1;
    private int selectedMinute = -1;
    private int selectedSecond = 0;

    private TextView chooseTimeLabel;
    private TextView selectedTimeView;
    private ImageButton    chooseTimeButton;
    private boolean showConfirmButton;

    /**
     * Earliest allowed moment, in UTC+2; selections must be strictly after it. Because it is kept
     * in the fragment instance, a recreated view can skip the server request.
     */
    private DateTime currentDateTime;
    private DataCallback dataCallback;

    private boolean isInitialized = false;
    private boolean validationFailed;

    private TripsDataSource tripsDataSource;
    private DateTime minDateTime;
    private Trip trip;
    private DateTime selectedDate;

    private void createCallback() {
        // Each request gets its own callback. The cancelled flag lets fetchMinBookingDate silence
        // an older request when a newer one starts, so a late reply can neither dismiss the new
        // progress HUD nor overwrite the date.
        dataCallback = new DataCallback() {
            boolean cancelled = false;

            private void onRetryClicked(DialogInterface dialogInterface, int i) {
                GFFCalenderFragment.retryFetch(GFFCalenderFragment.this);
            }



            private void onBackClicked(DialogInterface dialogInterface, int i) {
                getActivity().onBackPressed();
            }

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(Result result) {
                if (!cancelled) {
                    HudManager.getInstance(getActivity()).dismissHud();
                    if (result.isSuccessful()) {
                        // The success data is cast to String and parsed by setSelectedDateTime as
                        // the earliest bookable moment.
                        GFFCalenderFragment.applyPickedDate(GFFCalenderFragment.this, (String) result.getData());
                    } else {
                        String errMsg;
                        // Without an error list the failure is shown as a connection problem;
                        // otherwise only the first error's description is shown.
                        if(result.getErrors()==null){
                            errMsg=getString(StringResources.check_connection);
                        }else {
                            errMsg = ((Error) result.getErrors().get(0)).getDescription();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        // Not cancelable, so the user must pick Retry, which starts a fresh
                        // request, or Back, which goes through the activity's back handling.
                        builder.setCancelable(false);

                        builder.setTitle("Connection Error");
                        builder.setMessage(errMsg);
                        builder.setNeutralButton("Retry", (dialogInterface, i) -> onRetryClicked(dialogInterface, i));

                        builder.setNegativeButton("Back", (dialogInterface, i) -> onBackClicked(dialogInterface, i));

                        builder.create().show();
                    }
                }
            }
        };
    }

    static void retryFetch(GFFCalenderFragment fragment) {
        fragment.fetchMinBookingDate();
    }

    // Asks the server for the earliest bookable date of this trip
    private void fetchMinBookingDate() {
        // Cancel before replacing the callback; once dataCallback points at the new one, the old
        // request can no longer be reached.
        if (dataCallback != null) {
            dataCallback.cancel();
        }
        HudManager.getInstance(getActivity()).showHud(Boolean.FALSE,getActivity());
        createCallback();
        // Leg 0 supplies the pick-up area and leg 1 the drop-off area, so the trip needs at least
        // two legs. A missing area, trip type or car type is sent as an empty string.
        String pickUpAreaId = trip.getLegs().get(0).getArea() != null ? trip.getLegs().get(0).getArea().getId() : "";
        String dropOffAreaId = trip.getLegs().get(1).getArea() != null ? trip.getLegs().get(1).getArea().getId() : "";
        String tripTypeId = trip.getTripType() != null ? trip.getTripType().getId() : "";
        String carTypeId = trip.getCarType() != null ? trip.getCarType().getId() : "";

        tripsDataSource.getMinBookingDateByType(pickUpAreaId, dropOffAreaId, carTypeId, tripTypeId, dataCallback);
    }


    public static GFFCalenderFragment newInstance(Trip myTrip,DateTime minDateTime) {
        GFFCalenderFragment datePickerFragment = new GFFCalenderFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("minDateTime", minDateTime);
        bundle.putParcelable("trip", myTrip);
        datePickerFragment.setArguments(bundle);
        return datePickerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retained across configuration changes, so currentDateTime and the chosen time outlive a
        // rotation.
        setRetainInstance(true);
        minDateTime = (DateTime) getArguments().getSerializable("minDateTime");
        trip = getArguments().getParcelable("trip");
        showConfirmButton = true;
        tripsDataSource = new TripsDataSource();
        if (trip != null) {
            Log.d("GFFCalednderFragment", "inside GFFCalednderFragment " + minDateTime);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutResources.fragment_gff_calender, container, false);

        bindViews(root);

        // Priority: explicit minimum, then a minimum already loaded, then a server fetch. With no
        // minimum and no trip, nothing sets the calendar range.
        if (minDateTime != null) {
            setSelectedDateTime(minDateTime.toString());
        }
        else if (currentDateTime != null) {
            setSelectedDateTime(currentDateTime.toString());
        }
        else if(trip!=null){
            fetchMinBookingDate();
        }
        return root;
    }

    private void bindViews(View root) {

        chooseTimeLabel = (TextView) root.findViewById(ViewIds.choose_time_txt);
        selectedTimeView = (TextView) root.findViewById(ViewIds.choose_time_txt_view);
        calendarView = (MaterialCalendarView) root.findViewById(ViewIds.calendar_view);
        FancyButton confirmButton = (FancyButton) root.findViewById(ViewIds.confirm_btn);
        chooseTimeButton = (ImageButton) root.findViewById(ViewIds.choose_time_btn);
        if (showConfirmButton) {
            confirmButton.setText("Confirm");
        }
        confirmButton.setOnClickListener(this);
        chooseTimeLabel.setOnClickListener(this);
        selectedTimeView.setOnClickListener(this);
        chooseTimeButton.setOnClickListener(this);
    }

    private void setSelectedDateTime(String currentDateTimeString) {
        // withZone keeps the instant and expresses it at a fixed UTC+2 offset, so for example
        // 07:30Z becomes 09:30+02:00.
        currentDateTime = DateTime.parse(currentDateTimeString).withZone(DateTimeZone.forOffsetHours(2));
        Log.d("chooseDateTime", "" + currentDateTime);
        // The proposed time is one hour after the minimum, e.g. 09:30 gives 10:30; only its hour,
        // minute and second are kept, not its day.
        DateTime timeOfDay = currentDateTime.plusHours(1);
        selectedHour = timeOfDay.getHourOfDay();
        selectedMinute = timeOfDay.getMinuteOfHour();
        selectedSecond = timeOfDay.getSecondOfMinute();
        Date date = currentDateTime.toDate();
        DateTime dateRange = currentDateTime;
        // Today's date is used only as a carrier so the chosen hour and minute can be formatted.
        DateTime dateTime = DateTime.now().withHourOfDay(selectedHour).withMinuteOfHour(selectedMinute);
        selectedTimeView.setText(CommonUtils.formatTime12(dateTime));
        // Must run after currentDateTime is set, since it reads it to set the calendar's first
        // selectable day.
        updateCalendarSelection();
        calendarView.setSelectedDate(dateRange.toDate());
        pickedDates.add(date);
    }

    static void  applyPickedDate(GFFCalenderFragment findActivity, String pickedDate) {
        findActivity.setSelectedDateTime(pickedDate);
    }

    /**
     * Returns null whenever validation fails, so callers must check. Each call revalidates and may
     * show a toast again.
     */
    public DateTime getSelectedDateTime() {
        validateSelection();
        if (!validationFailed) {
            return selectedDate;
        }
        return null;
    }

    private void showTimePicker() {
        DateTime currentTime = DateTime.now();

        // Opens at the chosen time when there is one, otherwise at the current time; the false
        // flag selects 12-hour mode.
        int hour = selectedHour == -1 ? currentTime.getHourOfDay() : selectedHour;
        int minute = selectedMinute == -1 ? currentTime.getMinuteOfHour() : selectedMinute;
        int second = currentTime.getSecondOfMinute();

        TimePickerDialog picker = TimePickerDialog.newInstance(this, hour, minute, second, false);
        picker.setAccentColor(ColorHelper.getColor(getActivity(), ColorResources.colorPrimary));
        // The cast requires the host activity to be a FragmentActivity, because the picker is
        // shown through the support fragment manager.
        picker.show(((FragmentActivity) getActivity()).getSupportFragmentManager(), "ChooseDateTimeFragment");
    }

    @Override
    public void onTimeSet(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second) {
        selectedHour = hourOfDay;
        selectedMinute = minute;
        selectedSecond = second;

        // Seconds are zeroed for display, matching validateSelection, which also zeroes them.
        DateTime dateTime = DateTime.now().withHourOfDay(hourOfDay).withMinuteOfHour(minute).withSecondOfMinute(0);
        selectedTimeView.setText(CommonUtils.formatTime12(dateTime));
    }

    @Override
    public void onClick(View view) {
        if (view == chooseTimeLabel || view == selectedTimeView) {
            showTimePicker();
        } else if (view == chooseTimeButton) {
            showTimePicker();
        }
    }

    private void updateCalendarSelection() {
        // Only the local date of the minimum is used, so that whole day stays selectable; the time
        // check in validateSelection then rejects earlier hours.
        Date selectedDate = currentDateTime.toLocalDate().toDate();

        calendarView.state().edit().setMinimumDate(selectedDate).commit();
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
    }


    private void validateSelection() {
        validationFailed = false;
        final List dates = calendarView.getSelectedDates();
        List<CalendarDay> sorted = new ArrayList(dates);
        // Sorting picks the earliest selected day; in single-selection mode the list holds at most
        // one.
        Collections.sort(sorted, (d1, d2) -> GFFCalenderFragment.compareCalendarDays(d1, d2));

        if (dates.size() == 0) {
            Toast.makeText(getActivity(), "Please select a date", Toast.LENGTH_SHORT).show();
            validationFailed = true;
            return;
        }

        // The fields are built in the device zone; withZoneRetainFields then keeps the same
        // wall-clock values but reads them as UTC+2. So 10:30 on the chosen day means 10:30+02:00
        // whatever the device zone.
        selectedDate = new DateTime(sorted.get(0).getDate())
                .withHourOfDay(selectedHour)
                .withMinuteOfHour(selectedMinute)
                .withSecondOfMinute(0)
                .withZoneRetainFields(currentDateTime.getZone());
        Log.d("chooseDateTime", selectedDate + " ** " + currentDateTime);

        // The check is strictly after, so choosing exactly the minimum moment fails, and the toast
        // shows that minimum.
        if (!selectedDate.toDate().after(currentDateTime.toDate())) {
            DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy hh:mm");
            Toast.makeText(getActivity(), getString(StringResources.date_time_return_min)+ formatter.print(currentDateTime), Toast.LENGTH_SHORT).show();
            validationFailed = true;
        } else if (selectedTimeView.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), getString(StringResources.date_time_return_select_pickup_time), Toast.LENGTH_SHORT).show();
            validationFailed = true;
        }
    }

    private static int compareCalendarDays(CalendarDay d1, CalendarDay d2) {
        // Orders days ascending by their Date.
        return d1.getDate().compareTo(d2.getDate());
    }

    @Override
    public void onDetach() {

        super.onDetach();

    }

}
