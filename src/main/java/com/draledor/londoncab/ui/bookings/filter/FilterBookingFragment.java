/*
 * Lets the user pick a "from" and a "to" date and returns both to the calling activity as
 * millisecond values. onCreateView binds the views, sets both pickers to today and then moves them
 * to the dates passed in the activity's launch intent. Each picker shows its date in a text row
 * that expands or collapses the picker when tapped. The two change listeners keep the range
 * ordered: whichever picker is moved drags the other along when "from" would end up after "to". OK
 * sends the pair back with RESULT_OK under the same extra keys that were read at start-up, and
 * Cancel simply finishes.
 */
package com.draledor.londoncab.ui.bookings.filter;

import widget.ExpandToggle;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.resources2.DrawableIds;
import app.resources2.ViewIds;
import app.resources2.LayoutResources;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FilterBookingFragment extends Fragment implements View.OnClickListener
{
    private RelativeLayout fromDateLayout;
    private ImageView fromArrow;
    private TextView fromDateText;
    private DatePicker fromDatePicker;
    private ExpandToggle fromToggle;
    private ExpandToggle toToggle;

    private RelativeLayout toDateLayout;
    private ImageView toArrow;
    private TextView toDateText;
    private DatePicker toDatePicker;

    private Button cancelButton;
    private Button okButton;

    /**
     * Shows a two-digit day, the full English month name and a four-digit year. Locale.US keeps
     * the month names in English on any device.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM, yyyy",Locale.US);

    /**
     * Must run before restoreDates, because that method writes into the pickers and text views
     * looked up here.
     */
    private void bindViews(View view)
    {
        fromDateLayout = (RelativeLayout) view.findViewById(ViewIds.relativeLayout_fromDateText);
        fromArrow = (ImageView) view.findViewById(ViewIds.imageView_fromArrow);
        fromDateText = (TextView) view.findViewById(ViewIds.textView_fromDate);
        fromDatePicker = (DatePicker) view.findViewById(ViewIds.datePicker_fromDate);

        toDateLayout = (RelativeLayout) view.findViewById(ViewIds.relativeLayout_toDateText);
        toArrow = (ImageView) view.findViewById(ViewIds.imageView_toArrow);
        toDateText = (TextView) view.findViewById(ViewIds.textView_toDate);
        toDatePicker = (DatePicker) view.findViewById(ViewIds.datePicker_toDate);

        cancelButton = (Button) view.findViewById(ViewIds.button_cancel);
        okButton = (Button) view.findViewById(ViewIds.button_OK);

        // One toggle per picker. onClick reads each toggle's current state to choose the arrow
        // icon.
        fromToggle = new ExpandToggle(fromDatePicker,1,true);
        toToggle = new ExpandToggle(toDatePicker,1,true);

        fromDateLayout.setOnClickListener(this);
        toDateLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Both pickers start at today's date. restoreDates then replaces it with the values from
        // the intent.
        Calendar calendar = Calendar.getInstance();
        long time = System.currentTimeMillis();
        calendar.setTimeInMillis(time);
        int year = calendar.get(calendar.YEAR);
        int month = calendar.get(calendar.MONTH);
        int day = calendar.get(calendar.DAY_OF_MONTH);
        fromDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                long fromDate = getSelectedDateMillis(true);
                long toDate = getSelectedDateMillis(false);

                fromDateText.setText(dateFormat.format(fromDate));

                // The "from" picker moved past "to", so "to" is pulled forward to the same day.
                // For example, from set to the 10th while to is the 5th moves to onto the 10th.
                if (fromDate>toDate)
                {
                    showDate(fromDate , false);
                }
            }
        });

        toDatePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                long fromDate = getSelectedDateMillis(true);
                long toDate = getSelectedDateMillis(false);

                toDateText.setText(dateFormat.format(toDate));

                // The "to" picker moved before "from", so "from" is pulled back to the same day.
                if (fromDate>toDate)
                {
                    showDate(toDate , true);
                }
            }
        });
    }

    /**
     * Builds the date from a fresh Calendar, so the time of day comes from the moment of the call
     * and only year, month and day come from the picker. The month is zero-based, matching both
     * DatePicker and Calendar.
     */
    private long getSelectedDateMillis(boolean isFromDate)
    {
        Calendar calendar = Calendar.getInstance();
        DatePicker datePicker = (isFromDate)?fromDatePicker:toDatePicker;
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        calendar.set(year,month,day);
        return calendar.getTimeInMillis();
    }

    /**
     * The extra keys must match the ones restoreDates reads, so the caller can pass the result
     * straight back in on the next launch.
     */
    private void returnResult()
    {
        Intent intent = new Intent();
        long fromDate = getSelectedDateMillis(true);
        long toDate = getSelectedDateMillis(false);
        intent.putExtra("From Date Time",fromDate);
        intent.putExtra("To Date Time",toDate);

        getActivity().setResult(Activity.RESULT_OK,intent);
        getActivity().finish();
    }

    /**
     * Updates both the picker and its text row, so the two never show different dates.
     */
    private void showDate(long millis , boolean isFromDate)
    {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int year = calendar.get(calendar.YEAR);
        int month = calendar.get(calendar.MONTH);
        int day = calendar.get(calendar.DAY_OF_MONTH);
        if (isFromDate)
        {
            fromDatePicker.updateDate(year,month,day);
            fromDateText.setText(dateFormat.format(millis));
        }
        else
        {
            toDatePicker.updateDate(year,month,day);
            toDateText.setText(dateFormat.format(millis));
        }
    }

    private void restoreDates()
    {
        // Bundle.getLong gives 0 for an absent key.
        Bundle extras = getActivity().getIntent().getExtras();
        long fromDate = extras.getLong("From Date Time");
        long toDate = extras.getLong("To Date Time");
        showDate(fromDate, true);
        showDate(toDate, false);
    }

    @Override
    public void onClick(View view)
    {
        if (view == fromDateLayout)
        {
            // The icon is chosen before toggling: an expanded picker is about to collapse and gets
            // the right arrow, and a collapsed one gets the down arrow.
            int res = (fromToggle.isExpanded()) ? DrawableIds.rightarrow
                    : DrawableIds.downarrowdark;
            fromArrow.setImageResource(res);
            fromToggle.toggle();
        }
        else if (view == toDateLayout)
        {
            int res = (toToggle.isExpanded()) ? DrawableIds.rightarrow
                    : DrawableIds.downarrowdark;
            toArrow.setImageResource(res);
            toToggle.toggle();
        }
        else if (view == cancelButton)
        {
            getActivity().finish();
        }
        else if (view == okButton)
        {
            returnResult();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                LayoutResources.fragment_filter_booking, container, false);
        bindViews(view);
        restoreDates();
        return view;
    }

}
