/*
 * Lets the user pick a pickup or return date on a calendar and a time in a dialog, checks them
 * against a server-supplied earliest booking time, and writes the result into a Trip. After the
 * view is bound, the earliest time is fetched for the first two legs' areas. Its callback seeds
 * the selected hour, minute and second, sets the calendar limits and preselects a day. The time
 * dialog updates the same hour, minute and second fields. Confirming sorts the chosen days, builds
 * a date-time from the earliest one, validates it and, if it passes, hands the trip to the hosting
 * activity through Callback2.
 */
package com.draledor.londoncab.ui.schedule;

import app.integration.AppConstants;
import app.integration.ColorHelper;
import app.integration.CommonUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.resources2.ColorResources;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.general.Entity;
import com.draledor.londoncab.model.beans.general.MinBookingDateModel;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;

import dateformat.DateFormatFactory;

public class ChooseDateTimeFragment extends Fragment implements View.OnClickListener, TimePickerDialog.OnTimeSetListener {
    private boolean repeating = false;
    private ViewGroup progressLayout;
    private TextView timeLabel;
    private TextView timeValueView;
    private MaterialCalendarView calendarView;
    private FancyButton confirmButton;
    private ImageButton timeButton;
    /**
     * The earliest booking Date is appended here on every successful load, including loads
     * repeated through Retry.
     */
    private List selectedDateList = new ArrayList();
    private List<CalendarDay> selectedDates;
    private TripsDataSource tripsDataSource;
    private DataCallback dataCallback;
    private DateTime minBookingDateTime;
    private Date minBookingDate;
    /**
     * -1 means no time has been chosen yet; showTimePicker then falls back to the current time.
     */
    private int selectedHour = -1;
    private int selectedMinute = -1;
    private int selectedSecond = 0;
    private boolean isSpecialTripType;
    private Trip trip;
    private DateTime returnDateTime;
    private Callback2 host;
    /**
     * Date-time string used to preselect the day and time. It comes from the activity's intent or,
     * for non-return screens, from the trip's pickup, and restoreSelection parses it with
     * DateTime.parse.
     */
    private String intentDateString;
    private boolean pendingLoad = false;
    /**
     * Minute step for the time dialog, replaced by the server's interval on each successful load;
     * null or 0 leaves the dialog's own step.
     */
    private Integer interval = 1;
    private boolean isReturn;
    /**
     * Outcome of the last validation run; onClick reads it right after validateSelection.
     */
    private boolean hasValidationError;
    private boolean editing;



    /**
     * Both comparators order calendar days ascending by their Date, so index 0 is the earliest
     * selected day.
     */
    private static int compareDatesForRepeat(CalendarDay o, CalendarDay o1) {
        return o.getDate().compareTo(o1.getDate());
    }


    private static int compareDatesForReturn(CalendarDay o, CalendarDay o1) {
        return o.getDate().compareTo(o1.getDate());
    }

    /**
     * onCreate reads these arguments back under the same keys, and it needs a non-null trip
     * because it reads the trip type.
     */
    public static ChooseDateTimeFragment newInstance(Trip trip, boolean isReturn, boolean edit) {
        ChooseDateTimeFragment fragment = new ChooseDateTimeFragment();
        Bundle extras = new Bundle();
        extras.putParcelable("trip", trip);
        extras.putBoolean("is_return", isReturn);
        extras.putBoolean("is_editing", edit);
        fragment.setArguments(extras);
        return fragment;
    }


    /**
     * Each call builds a fresh callback with its own cancelled flag, so cancelling the previous
     * one in loadMinBookingDate only silences that stale response.
     */
    private void initCallback() {
        dataCallback = new DataCallback() {
            boolean cancelled = false;

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void onComplete(final Result result) {
                // The spinner is hidden on both success and failure unless this callback was
                // cancelled.
                if (!cancelled)
                    progressLayout.setVisibility(View.GONE);

                if (!cancelled && result.isSuccessful() && result.getData() != null) {
                    DateTime localMinBookingDateTime;
                    MinBookingDateModel model = (MinBookingDateModel) result.getData();
                    interval = model.getInterval();
                    // The server value is moved to a fixed UTC+2 offset with its milliseconds
                    // cleared, so the hour and minute fields below are read in that offset; e.g.
                    // 12:30:00Z becomes 14:30.
                    minBookingDateTime = DateTime.parse(model.getMinBookingDate()).withZone(DateTimeZone.forOffsetHours(2));
                    minBookingDateTime = minBookingDateTime.withMillisOfSecond(0);
                    Log.d("chooseDateTime", "minBookingDateTime : " + minBookingDateTime);
                    DateTime minBookingTime = ChooseDateTimeFragment.this.minBookingDateTime;
                    // The earliest time becomes the default selection before the edit or restore
                    // logic below overrides it.
                    selectedHour = minBookingTime.getHourOfDay();
                    selectedMinute = minBookingTime.getMinuteOfHour();
                    selectedSecond = minBookingTime.getSecondOfMinute();
                    minBookingDate = minBookingDateTime.toDate();
                    if (editing) {
                        // When editing, a stored pickup at or before the earliest time gets the
                        // earliest time of day on the pickup's own day; e.g. a stored 09:00 with
                        // an earliest time of 10:15 shows 10:15 AM.
                        if (minBookingDateTime != null && !trip.getPickUpDatetime().isAfter(minBookingDateTime)) {
                            // If selected pick up time is before min booking date time --> it means that it's not acceptable
                            // and we need to select the minBooking date time itself
                            localMinBookingDateTime = minBookingDateTime;
                            DateTime pickUpTime = trip.getPickUpDatetime().withHourOfDay(selectedHour).withMinuteOfHour(selectedMinute).withSecondOfMinute(selectedSecond);
                            timeValueView.setText(
                                    CommonUtils.formatTime12(pickUpTime));
                        } else {
                            // Selected pick up time is acceptable --> keep it as the selection
                            localMinBookingDateTime = trip.getPickUpDatetime().toDateTime();
                            String t = DateFormatFactory.forPattern("hh:mm a").print(trip.getPickUpDatetime()
                                    .toDateTime());
                            timeValueView.setText(t);
                            DateTime pickUpDateTime = trip.getPickUpDatetime();
                            selectedHour = pickUpDateTime.getHourOfDay();
                            selectedMinute = pickUpDateTime.getMinuteOfHour();
                            selectedSecond = pickUpDateTime.getSecondOfMinute();
                        }
                        updateCalendarMode();
                    } else {
                        localMinBookingDateTime = ChooseDateTimeFragment.this.minBookingDateTime;
                        // Only the hour and minute matter here; today's date just carries them for
                        // the label formatting.
                        DateTime pickUpTime = DateTime.now().withHourOfDay(selectedHour).withMinuteOfHour(selectedMinute);
                        timeValueView.setText(
                                CommonUtils.formatTime12(pickUpTime));
                        updateCalendarMode();
                    }
                    // A preset date string wins over the computed default; if that string cannot
                    // be parsed, restoreSelection falls back to localMinBookingDateTime.
                    if (intentDateString != null && !intentDateString.trim().isEmpty())
                        restoreSelection(localMinBookingDateTime);
                    else
                        calendarView.setSelectedDate(localMinBookingDateTime.toDate());
                    selectedDateList.add(minBookingDate);
                } else if (!cancelled) {
                    String message;
                    // Without server errors the generic connectivity text is shown; otherwise only
                    // the description of the first error is shown.
                    if (result.getErrors() == null)
                        message = getString(StringResources.check_connection);
                    else
                        message = ((com.draledor.londoncab.model.Error) result.getErrors().get(0)).getDescription();

                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    // The dialog can't be dismissed, so the user must either retry the same
                    // request or leave the screen.
                    dialog.setCancelable(false);
                    dialog.setTitle("Connection Error");
                    dialog.setMessage(message);
                    dialog.setNeutralButton("Retry", (dialog1, which) -> {
                        loadMinBookingDate();
                    });
                    dialog.setNegativeButton("Back", (dialog12, which) -> getActivity().onBackPressed());
                    dialog.create().show();
                }
            }
        };
    }

    /**
     * Opens a 12-hour time dialog preset to the current selection, or to the current time while no
     * hour or minute is set; seconds always start at the current second. A non-zero server
     * interval becomes the minute step, with hours stepping by 1. The activity must be an androidx
     * FragmentActivity, since the dialog is shown through its support fragment manager.
     */
    private void showTimePicker() {
        DateTime minBookingTime = DateTime.now();
        int hour = selectedHour == -1 ?
                minBookingTime.getHourOfDay() : selectedHour;
        int minute = selectedMinute == -1 ?
                minBookingTime.getMinuteOfHour() : selectedMinute;
        int second = minBookingTime.getSecondOfMinute();
        TimePickerDialog picker = TimePickerDialog.newInstance(ChooseDateTimeFragment.this,
                hour, minute, second, false);
        if (interval != null && interval != 0)
            picker.setTimeInterval(1, interval);
        picker.setAccentColor(ColorHelper.getColor(getActivity(), ColorResources.colorPrimary));
        picker.show(((androidx.fragment.app.FragmentActivity) getActivity()).getSupportFragmentManager(), "ChooseDateTimeFragment");
    }

    /**
     * Must run after bindViews because it uses progressLayout, and the callback writes to the
     * bound views. Area ids come from legs 0 and 1, so the trip needs at least two legs; a leg
     * without an area sends an empty id.
     */
    private void loadMinBookingDate() {
        if (dataCallback != null)
            dataCallback.cancel();
        progressLayout.setVisibility(View.VISIBLE);
        initCallback();
     String  sourceAreaId = ((Leg) trip.getLegs().get(0)).getArea() != null ? ((Leg) trip.getLegs().get(0)).getArea().getId() : "";
     String  destinationAreaId = ((Leg) trip.getLegs().get(1)).getArea() != null ? ((Leg) trip.getLegs().get(1)).getArea().getId() : "";
        tripsDataSource.getMinBookingDateByNearestInterval(sourceAreaId, destinationAreaId, dataCallback);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutResources.fragment_choose_date_time,
                container, false);
        return rootView;
    }


    private void bindViews(View rootView) {
        progressLayout = rootView.findViewById(ViewIds.layout_progress);
        timeLabel = rootView.findViewById(ViewIds.choose_time_txt);
        timeValueView = rootView.findViewById(ViewIds.choose_time_txt_view);
        calendarView = rootView.findViewById(ViewIds.calendar_view);
        confirmButton = rootView.findViewById(ViewIds.confirm_btn);
        timeButton = rootView.findViewById(ViewIds.choose_time_btn);
        // Special trip types get a "Confirm" label; the label, value and button all open the same
        // time dialog.
        if (isSpecialTripType)
            confirmButton.setText("Confirm");
        confirmButton.setOnClickListener(this);
        timeLabel.setOnClickListener(this);
        timeValueView.setOnClickListener(this);
        timeButton.setOnClickListener(this);
    }

    /**
     * Replaces the trip object that later validation writes into.
     */
    public void setTrip(Trip trip) {
        this.trip = trip;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before the load because the load's callback writes to them.
        bindViews(view);
        loadMinBookingDate();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trip = (Trip) getArguments().getParcelable("trip");
        editing = getArguments().getBoolean("is_editing");
        isReturn = getArguments().getBoolean("is_return");
        Entity specialTrip = trip.getTripType();
        // The special-type flag compares the trip type id case-insensitively against a fixed
        // identifier. It changes the button label and, on return screens, makes confirmation set
        // the round-trip date instead of the pickup.
        isSpecialTripType = specialTrip != null && specialTrip.getId().equalsIgnoreCase("97CDB0A7-1905-4E26-BDD9-AA10834B8B0F");
        if (getActivity() != null) {
            if (getActivity().getIntent() != null) {
                if (getActivity().getIntent().getExtras() != null) {
                    // A default date from the activity's intent extras takes priority over the
                    // trip's own pickup below.
                    intentDateString = getActivity().getIntent().getExtras()
                            .getString(AppConstants.defaultSelectedDateKey, null);
                }
            }
        }

        // Return screens don't fall back to the pickup, so without an intent date they start on
        // the earliest booking date.
        if (intentDateString == null && !isReturn) {
            if (trip != null && trip.getPickUpDatetime() != null)
                intentDateString = trip.getPickUpDatetime().toString();
        }

        tripsDataSource = new TripsDataSource();
    }

    @Override
    public void onDestroy() {
        tripsDataSource.cancelTasks();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view == timeLabel || view == timeValueView || view == timeButton) {
            showTimePicker();
        } else if (view == confirmButton) {
            // Every branch validateSelection takes sets hasValidationError, so the flag reflects
            // this click.
            validateSelection();
            if (!hasValidationError)
                host.onTripSelected(trip);
        }
    }

    /**
     * Parses intentDateString into the UTC+2 offset and uses it for both the calendar day and the
     * time label. Any failure only selects the fallback day and leaves the time fields as they
     * were set before.
     */
    private void restoreSelection(DateTime localMinBookingDateTime) {
        try {
            DateTime selectedDT = DateTime.parse(intentDateString).withZone(DateTimeZone.forOffsetHours(2));
            calendarView.setSelectedDate(selectedDT.toDate());

            selectedHour = selectedDT.getHourOfDay();
            selectedMinute = selectedDT.getMinuteOfHour();
            selectedSecond = selectedDT.getSecondOfMinute();
            timeValueView.setText(
                    CommonUtils.formatTime12(selectedDT));
        } catch (Exception e) {
            if (localMinBookingDateTime != null)
                calendarView.setSelectedDate(localMinBookingDateTime.toDate());
        }
    }

    /**
     * Works on a sorted copy of the calendar selection, earliest day first. That day plus the
     * selected hour and minute, with seconds zeroed, is moved into the earliest time's offset
     * keeping its wall-clock fields; e.g. a chosen 14:30 stays 14:30 at UTC+2.
     */
    private void validateSelection() {
        selectedDates = calendarView.getSelectedDates();
        selectedDates = new ArrayList(selectedDates);
        Collections.sort(selectedDates, (o, o1) -> compareDatesForReturn(o, o1));
        if (!selectedDates.isEmpty()) {
        try {
            returnDateTime = new DateTime(
                    ((CalendarDay) selectedDates.get(0)).getDate()).withHourOfDay(selectedHour).withMinuteOfHour(selectedMinute).withSecondOfMinute(0)
                    .withZoneRetainFields(minBookingDateTime.getZone());
        } catch (Exception e) {
            // If the hour cannot be set on that day in the default zone, for example because it
            // falls in a daylight-saving gap, the next hour is used; an unset hour of -1 becomes
            // 0.
            returnDateTime = new DateTime(
                    ((CalendarDay) selectedDates.get(0)).getDate()).withHourOfDay(selectedHour + 1).withMinuteOfHour(selectedMinute).withSecondOfMinute(0)
                    .withZoneRetainFields(minBookingDateTime.getZone());
        }
        }
        Log.d("chooseDateTime", returnDateTime + " ** " + minBookingDateTime);
        // Checks run in this order and stop at the first failure: no day, earlier than the
        // earliest booking instant, no time label. With no day selected, returnDateTime keeps its
        // earlier value but is never read.
        if (selectedDates.size() == 0) {
            Toast.makeText(getActivity(), "Please select a date", Toast.LENGTH_SHORT).show();
            hasValidationError = true;
        } else if (returnDateTime.toDate().before(minBookingDateTime.toDate())) {
            DateTimeFormatter formatter = DateFormatFactory.forPattern("dd-MM-yyyy hh:mm");
            Toast.makeText(getActivity(), getString(StringResources.date_time_return_min) + formatter
                    .print(minBookingDateTime), Toast.LENGTH_SHORT).show();
            hasValidationError = true;
        } else if (timeValueView.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), getString(StringResources.date_time_return_select_pickup_time), Toast.LENGTH_SHORT).show();
            hasValidationError = true;
        } else {
            applyReturnSelection();
        }
    }

    /**
     * Writes the validated date-time into the trip. For a special return trip it becomes the
     * round-trip date and must be strictly after the pickup; otherwise nothing is written and the
     * error flag is set. Every other case overwrites the pickup.
     */
    private void applyReturnSelection() {
        DateTime pickupDateTime = trip.getPickUpDatetime();
        if (isSpecialTripType && isReturn) {
            if (!returnDateTime.isAfter(pickupDateTime)) {
                Toast.makeText(
                        getActivity(),
                        getString(StringResources.date_time_return_after_pickup),
                        Toast.LENGTH_SHORT).show();
                hasValidationError = true;
                return;
            } else {
                trip.setRoundTripDate(returnDateTime.toDateTime());
            }
        } else {
            trip.setPickUpDatetime(returnDateTime.toDateTime());
        }
        // In repeat mode the earliest day is the pickup and each later day becomes a repeat string
        // with the same time; e.g. three selected days give one pickup and two repeats, while a
        // single day clears the repeats.
        if (repeating) {
            List<String> repeatDates = new ArrayList<>();
            if (selectedDates.size() > 1) { // because first one will be the pick up
                for (int i = 1; i < selectedDates.size(); i++) {
                    repeatDates.add(new DateTime(((CalendarDay) selectedDates.get(i)).getDate())
                            .withHourOfDay(selectedHour).withMinuteOfHour(selectedMinute).withSecondOfMinute(selectedSecond)
                            .withZoneRetainFields(minBookingDateTime.getZone()).toString());
                }
                trip.setRepeats(repeatDates);
            } else {
                trip.setRepeats(null);
            }
        } else {
            trip.setRepeats(null);
        }
        hasValidationError = false;
    }

    /**
     * Called from the activity's switch. It reads calendarView and minBookingDateTime, so the view
     * must be bound and the earliest time loaded. Turning repeat on keeps the earliest selected
     * day unless that day lies more than 30 days past the earliest booking time, in which case the
     * earliest booking day is selected instead.
     */
    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
        selectedDates = calendarView.getSelectedDates();
        selectedDates = new ArrayList(selectedDates);
        Collections.sort(selectedDates, (o, o1) -> compareDatesForRepeat(o, o1));
        updateCalendarMode();
        if (selectedDates.isEmpty())
            return;
        Date date;
        if (repeating) {
            if (((CalendarDay) selectedDates.get(0)).getDate().after(minBookingDateTime
                    .plusDays(30).toDate())) {
                selectedDates.clear();
                date = minBookingDateTime.toDate();
            } else {
                date = ((CalendarDay) selectedDates.get(0)).getDate();
            }
        } else {
            date = ((CalendarDay) selectedDates.get(0)).getDate();
        }
        calendarView.setSelectedDate(date);
    }

    /**
     * The lower bound is the earliest booking day in its own offset, not the device's date.
     * Single-day mode (1 in MaterialCalendarView) caps a pickup at 29 days after the earliest time
     * and leaves return screens with no upper limit. Repeat mode (2, multiple days) always caps at
     * 29 days.
     */
    private void updateCalendarMode() {
        Date today = minBookingDateTime.toLocalDate().toDate();
        int MAX_DAYS_DATE_RANGE = 29;
        int calendarSelectionMode;
        if (!repeating) {
            if (!isReturn) {
                DateTime dateRange = minBookingDateTime.plusDays(MAX_DAYS_DATE_RANGE);
                calendarView.state().edit().setMinimumDate(today)
                        .setMaximumDate(dateRange.toDate()).commit();
            } else {
                calendarView.state().edit().setMinimumDate(today).commit();
            }
            calendarSelectionMode = 1;
        } else {
            DateTime dateRange = minBookingDateTime.plusDays(MAX_DAYS_DATE_RANGE);
            calendarView.state().edit().setMinimumDate(today).setMaximumDate(dateRange.toDate()).commit();
            calendarSelectionMode = 2;
        }
        calendarView.setSelectionMode(
                calendarSelectionMode);
    }

    /**
     * Runs the same checks as the confirm button and adds its own toasts, but returns the trip
     * whether or not the checks passed.
     */
    public Trip getValidatedTrip() {
        validateSelection();
        if (selectedDates.size() == 0) {
            Toast.makeText(getActivity(), "Choose date", Toast.LENGTH_SHORT).show();
        }
        if (timeValueView.getText().toString().isEmpty()) {
            Toast.makeText(getActivity(), "Choose time", Toast.LENGTH_SHORT).show();
        }
        return trip;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        this.selectedHour = hourOfDay;
        this.selectedMinute = minute;
        this.selectedSecond = second;
        DateTime pickUpTime = DateTime.now().withHourOfDay(selectedHour)
                .withMinuteOfHour(selectedMinute).withSecondOfMinute(selectedSecond);
        timeValueView.setText(
                CommonUtils.formatTime12(pickUpTime));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement Callback2, otherwise attaching throws; onDetach clears the
        // reference again.
        if (activity instanceof Callback2) {
            host = (Callback2) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement Callback");
        }
    }

    /**
     * Receives the updated trip once confirmation passes validation.
     */
    public interface Callback2 {
        void onTripSelected(Trip trip);
    }

}
