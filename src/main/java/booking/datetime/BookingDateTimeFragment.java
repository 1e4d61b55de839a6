/*
 * Lets the user pick either one booking date with a time or several dates on a calendar, then
 * opens the booking confirmation screen with the result. Options come from the host activity's
 * intent extras in onCreate. onViewCreated binds the views and runs setupViews, which calls
 * initDate to compute startDateTime and bound the calendar through updateCalendar. Tapping the
 * time label opens a picker whose choice lands in the picked fields. Tapping confirm runs
 * collectSelectedDates, which builds bookingDateTime or bookingDateTimes, checks them in
 * validateSelection and hands off through submitSelection.
 */
package booking.datetime;

import app.integration.CommonUtils;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.draledor.londoncab.model.beans.businesscorporate.BCShift;
import com.draledor.londoncab.model.beans.businesscorporate.OnDemandRideModel;
import com.draledor.londoncab.model.dtos.requests.CreateBCShiftRideRequest;
import com.draledor.londoncab.ui.business_corp.booking_confirmation.BCBookingConfirmationActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;


import dateformat.DateFormatDefaults;
import dateformat.DateFormatFactory;

public class BookingDateTimeFragment extends Fragment implements View.OnClickListener {
    private TextView timeValueView;
    private MaterialCalendarView calendarView;
    private FancyButton confirmButton;
    private TextView dateTimeHintView;
    private Group timeGroup;
    private ImageView dateTimeHintIcon;
    /**
     * -1 means no time picked yet; showTimePicker then falls back to values read from
     * DateTime.now().
     */
    private int pickedHour = -1;
    /**
     * Minute counterpart of pickedHour, with the same -1 meaning nothing picked yet.
     */
    private int pickedMinute = -1;
    /**
     * Holds a second-of-minute value, taken either from startDateTime or from the clock when the
     * picker opens, and written into the single booking's seconds.
     */
    private int pickedDay = 0;
    private boolean hasSelection = false;
    /**
     * Earliest allowed booking moment, set once in initDate; it also supplies the default time of
     * day and the zone for the single booking.
     */
    private DateTime startDateTime;
    private final String logTag = "minBookingDateTime";
    /**
     * Set in initDate when maxDays is positive, which makes updateCalendar add an upper date
     * bound.
     */
    private boolean useMaxDays = false;
    private boolean multiSelection = false;
    private boolean timeSelection = false;
    /**
     * The default of 31 is kept when the intent carries no maxDays extra.
     */
    private int maxDays = 31;
    /**
     * Optional ISO text read by DateTime.parse; null or empty means the start falls back to
     * tomorrow.
     */
    private String minDateTimeText = null;
    private Integer selectionMode = 1;

    /**
     * Single-mode result, first set to startDateTime and rebuilt on each confirm.
     */
    private DateTime bookingDateTime;
    /**
     * Sorted copy of the calendar's selection from the last confirm; validateSelection treats null
     * or empty as no date chosen.
     */
    private List<CalendarDay> selectedDates;
    /**
     * Multi-mode result, one entry per selected day in ascending order.
     */
    private List<DateTime> bookingDateTimes;
    private BCShift shift;
    private OnDemandRideModel onDemandRide;

    @Override
    public void onClick(View view) {
        // Both views register this fragment as their listener in setupViews, so view identity
        // picks the action; clicks from other views are ignored.
        if (view == timeValueView)
            showTimePicker();
        else if (view == confirmButton)
            collectSelectedDates();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_bc_choose_date_time, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra falls back to its default when missing, and if the activity, intent or extras
        // are absent all fields keep their initial values. This runs before onViewCreated, which
        // depends on these flags.
        if (getActivity() != null && getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            Bundle bundle = getActivity().getIntent().getExtras();
            multiSelection = bundle.getBoolean("enableMultiSelection", false);
            timeSelection = bundle.getBoolean("enableTimeSelection", false);
            maxDays = bundle.getInt("maxDays", 31);
            minDateTimeText = bundle.getString("minDateTime", null);
            shift = getActivity().getIntent().getExtras().getParcelable("shiftData");
            onDemandRide = getActivity().getIntent().getExtras().getParcelable("onDemandRideData");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        timeValueView = view.findViewById(ViewIds.choose_time_value_txt);
        calendarView = view.findViewById(ViewIds.calendar_view);
        confirmButton = view.findViewById(ViewIds.confirm_btn);
        dateTimeHintView = view.findViewById(ViewIds.tv_dateTime_hint);
        timeGroup = view.findViewById(ViewIds.group_time);
        dateTimeHintIcon = view.findViewById(ViewIds.iv_dateTime_hint);
        // Views must be bound first because setupViews and initDate use them straight away.
        setupViews();
    }

    private void showTimePicker() {
        DateTime dateTime = DateTime.now();
        // Reopening the picker starts from the last chosen time; before any choice it starts from
        // the current clock time.
        int hour = pickedHour == -1 ? dateTime.getHourOfDay() : pickedHour;
        int min = pickedMinute == -1 ? dateTime.getMinuteOfHour() : pickedMinute;
        // The current second is captured here and handed to onTimeSet, so the booking's seconds
        // come from the moment the dialog opened.
        int day = dateTime.getSecondOfMinute();
        // The final false argument keeps the dialog in 12-hour mode, matching the 12-hour text
        // shown in timeValueView.
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                getActivity(),
                (view, hourOfDay, minute) -> onTimeSet(day, view, hourOfDay, minute),
                hour,
                min,
                false
        );
        timePickerDialog.show();
    }

    private void initDate() {
        // A supplied minimum is used as given. Otherwise the start is tomorrow at the current time
        // of day, moved to a fixed two-hour offset by withZone, which keeps the instant and
        // changes only the field values.
        if (minDateTimeText != null && !minDateTimeText.isEmpty())
            startDateTime = DateTime.parse(minDateTimeText);
        else {
            Calendar tomorrowCalendar = Calendar.getInstance();
            tomorrowCalendar.add(Calendar.DAY_OF_YEAR, 1);
            Date tomorrowDate = tomorrowCalendar.getTime();
            startDateTime = DateTime.parse(new DateTime(tomorrowDate).toString()).withZone(DateTimeZone.forOffsetHours(2));
        }
        // Dropping milliseconds keeps later comparisons and formatted output at whole-second
        // precision.
        startDateTime = startDateTime.withMillisOfSecond(0);
        // With time selection on, the start's time is shown as the preselected pickup time.
        if (timeSelection)
            applyStartTime();
        Log.d(logTag, "Booking date : " + startDateTime);
        bookingDateTime = startDateTime;
        calendarView.setSelectedDate(bookingDateTime.toDate());
        // A zero or negative maxDays leaves the calendar without an upper bound.
        if (maxDays > 0)
            useMaxDays = true;
        updateCalendar();
    }

    private void submitSelection() {
        if (multiSelection) {
            ArrayList<String> bookingDatesList = new ArrayList<>();
            // Each date is formatted with the shared default formatter, and the list keeps its
            // ascending order.
            for (DateTime dateTimeItem : bookingDateTimes) {
                String date = dateTimeItem.toString(DateFormatDefaults.defaultFormatter());
                bookingDatesList.add(date);
            }
            startMultiBooking(bookingDatesList);
        }
        else {
            // Single mode sends only bookingDateTime, formatted the same way.
            String date = bookingDateTime.toString(DateFormatDefaults.defaultFormatter());
            startSpecialBooking(date);
        }
    }

    private void updateCalendar() {
        // The minimum is the start's local date, so the whole first day stays selectable even when
        // startDateTime falls later that day.
        Date tomorrowDate = startDateTime.toLocalDate().toDate();
        if (!useMaxDays)
            calendarView.state().
                    edit().
                    setMinimumDate(tomorrowDate).
                    commit();
        else {
            // For example, a start on 10 March with maxDays 31 allows days up to 10 April.
            DateTime range = startDateTime.plusDays(maxDays);
            calendarView.state().
                    edit().
                    setMinimumDate(tomorrowDate).
                    setMaximumDate(range.toDate()).
                    commit();
        }
        int selectMode = multiSelection ?
                MaterialCalendarView.SELECTION_MODE_MULTIPLE :
                MaterialCalendarView.SELECTION_MODE_SINGLE;
        calendarView.setSelectionMode(selectMode);
    }

    private static int compareDays(CalendarDay d1, CalendarDay d2) {
        // Orders days by their date, so the earliest selected day sorts first.
        return d1.getDate().compareTo(d2.getDate());
    }

    // called when collecting date / time inputs
    private void collectSelectedDates() {
        selectedDates = calendarView.getSelectedDates();
        // Copying before sorting leaves the calendar's own list untouched.
        selectedDates = new ArrayList<>(selectedDates);
        bookingDateTimes = new ArrayList<>();
        Collections.sort(selectedDates, BookingDateTimeFragment::compareDays);
        // In multi mode each day becomes a DateTime with no picked time applied.
        if (multiSelection)
            for (CalendarDay calendarDayItem : selectedDates)
                bookingDateTimes.add(new DateTime(calendarDayItem.getDate()));
        else if (!selectedDates.isEmpty()) {
            // If the user never opened the picker, the start's time fills in the hour, minute and
            // seconds.
            if (pickedHour == -1)
                applyStartTime();
            // Only the earliest selected day is used. withZoneRetainFields keeps the wall-clock
            // fields and attaches the start's zone, so 12 March with 09:30 picked stays 09:30 in
            // that zone instead of being converted.
            bookingDateTime = new DateTime(selectedDates.get(0).getDate())
                        .withHourOfDay(pickedHour)
                        .withMinuteOfHour(pickedMinute)
                        .withSecondOfMinute(pickedDay)
                        .withZoneRetainFields(startDateTime.getZone());
        }

        // if there is some issue with selected dates
        if (validateSelection())
            return; // cancel date selection

        // Reached only when validateSelection found no problem.
        submitSelection();
    }

    private void applyStartTime() {
        // Copies the start's time into the picked fields as if it had been chosen in the picker,
        // then shows it formatted on today's date.
        pickedHour = startDateTime.getHourOfDay();
        pickedMinute = startDateTime.getMinuteOfHour();
        pickedDay = startDateTime.getSecondOfMinute();
        DateTime currentDate = DateTime.now();
        DateTime dateTime = currentDate
                .withHourOfDay(pickedHour)
                .withMinuteOfHour(pickedMinute);
        String timeText = CommonUtils.formatTime12(dateTime);
        timeValueView.setText(timeText);
    }

    private void setupViews() {
        confirmButton.setOnClickListener(this);
        timeValueView.setOnClickListener(this);
        // With time selection on, the time row shows and the hint is hidden; without it the hint
        // shows and the time row is hidden.
        if (timeSelection) {
            dateTimeHintView.setVisibility(View.GONE);
            dateTimeHintIcon.setVisibility(View.GONE);
            timeGroup.setVisibility(View.VISIBLE);
        } else {
            dateTimeHintView.setVisibility(View.VISIBLE);
            dateTimeHintIcon.setVisibility(View.VISIBLE);
            timeGroup.setVisibility(View.GONE);
        }
        // initDate runs last because it writes to timeValueView and configures calendarView.
        initDate();
    }

    /**
     * Returns true when any problem was found and shows a toast for each one. Every check runs, so
     * several toasts can appear together.
     */
    private boolean validateSelection() {
        boolean hasError = false;
        if (selectedDates == null || selectedDates.isEmpty()) {
            Toast.makeText(getActivity(), getString(StringResources.select_date_required), Toast.LENGTH_SHORT).show();
            hasError = true;
        } else if (!multiSelection) {
            // In single mode a booking earlier than startDateTime is refused, and the toast shows
            // that minimum as day-month-year with a 12-hour time.
            if (bookingDateTime.toDate().before(startDateTime.toDate())) {
                org.joda.time.format.DateTimeFormatter formatter = DateFormatFactory.create("dd-MM-yyyy hh:mm");
                Toast.makeText(getActivity(), getString(StringResources.date_time_return_min) + formatter.print(startDateTime), Toast.LENGTH_SHORT).show();
                hasError = true;
            }
        }
        if (!multiSelection) {
            // The label stays empty only when neither the picker nor applyStartTime has run, for
            // example on a confirm with no date selected.
            if (timeValueView.getText().toString().isEmpty()) {
                Toast.makeText(getActivity(), getString(StringResources.date_time_return_select_pickup_time), Toast.LENGTH_SHORT).show();
                hasError = true;
            }
        }
        return hasError;
    }

    private void onTimeSet(int day, TimePicker view, int hourOfDay, int minute) {
        // Saving the choice means both reopening the picker and the next confirm use it.
        pickedHour = hourOfDay;
        pickedMinute = minute;
        pickedDay = day;
        // Today's date only carries the chosen time so that it can be formatted.
        DateTime currentDate = DateTime.now();
        DateTime dateTime = currentDate
                .withHourOfDay(pickedHour)
                .withMinuteOfHour(pickedMinute)
                .withSecondOfMinute(pickedDay);
        String timeText = CommonUtils.formatTime12(dateTime);
        timeValueView.setText(timeText);
    }

    private void startMultiBooking(ArrayList<String> bookingDatesList) {
        // open confirmation screen
        Intent intent = new Intent(getActivity(), BCBookingConfirmationActivity.class);
        CreateBCShiftRideRequest shiftRequest = new CreateBCShiftRideRequest();
        shiftRequest.setBookingDates(bookingDatesList);
        intent.putExtra("shift_ride_model", shiftRequest);
        // Shift data is attached only when the intent supplied it.
        if (shift != null)
            intent.putExtra("shift_data", shift);
        startActivity(intent);
    }

    private void startSpecialBooking(String bookingDateTime) {
        // open confirmation screen
        Intent intent = new Intent(getActivity(), BCBookingConfirmationActivity.class);
        intent.putExtra("isSpecialRide", true);
        // Without on-demand ride data only the isSpecialRide flag reaches the confirmation screen;
        // otherwise the ride carries the formatted date.
        if (onDemandRide != null) {
            onDemandRide.setRideBookingDateTime(bookingDateTime);
            intent.putExtra("special_ride_data", onDemandRide);
        }
        startActivity(intent);
    }
}
