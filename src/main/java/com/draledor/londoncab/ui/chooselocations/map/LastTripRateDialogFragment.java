/*
 * Full-screen dialog that asks the user to rate their last trip by choosing a feedback type.
 * onCreate parses the trip from the JSON string in the "trip_data" argument with Gson,
 * onViewCreated fills a horizontal list with the trip's feedback types, and a tap starts
 * FeedbackActivity with the trip, the chosen type's id, label and options, then dismisses the
 * dialog. It also stores the trip's feedback types in the static
 * FeedbackBottomSheetFragment.feedbackTypes.
 */
package com.draledor.londoncab.ui.chooselocations.map;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutResources;
import app.resources2.StyleResources;
import app.resources2.ViewIds;

import com.google.gson.Gson;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.feedback.FeedbackType;
import com.draledor.londoncab.ui.bookings.details.FeedbackTypeAdapter;
import com.draledor.londoncab.ui.feedback.FeedbackActivity;
import com.draledor.londoncab.ui.feedback.FeedbackBottomSheetFragment;

import java.util.ArrayList;
import java.util.Objects;

public class LastTripRateDialogFragment extends DialogFragment {
    RecyclerView feedbackList;
    Trip trip;

    private void bindFeedbackTypes() {
        // With no arguments, no JSON or no feedback types, the list is left without an adapter and
        // stays empty.
        if (trip != null && trip.getFeedbackTypes() != null) {
            Log.d("unRatedTrip", "" + trip.getTripId());
            feedbackList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
            FeedbackTypeAdapter adapter = new FeedbackTypeAdapter(trip.getFeedbackTypes(), i -> LastTripRateDialogFragment.this.onFeedbackTypeSelected(i));
            feedbackList.setAdapter(adapter);
        }
    }

    private void onFeedbackTypeSelected(final int position) {
        // The position indexes the same list the adapter was built from, and each element is cast
        // to FeedbackType.
        FeedbackType feedbackType = (FeedbackType) trip.getFeedbackTypes().get(position);
        // The static field is set before FeedbackActivity starts, so code reading it there sees
        // this trip's types.
        FeedbackBottomSheetFragment.feedbackTypes = trip.getFeedbackTypes();


        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        intent.putExtra("Trip", trip);
        intent.putExtra("FeedbackTypeId", feedbackType.getId());
        intent.putExtra("FeedbackName", feedbackType.getLabel());
        // The raw ArrayList cast requires the options list to be an ArrayList at run time.
        intent.putParcelableArrayListExtra("FeedbackOptions", (ArrayList) feedbackType.getOptions());
        startActivity(intent);
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleResources.fullScreen_popup_dailog);
        if (getArguments() != null) {
            String json = getArguments().getString("trip_data", null);
            Log.d("unRatedTrip", String.valueOf(json));
            if (json != null) {
                trip = new Gson().fromJson(json, Trip.class);
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window settings are applied here because the dialog already exists when onCreateView
        // runs; the transparent background lets the layout's own shape show.
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setStyle(STYLE_NO_FRAME, StyleResources.fullScreen_popup_dailog);
        getDialog().setCanceledOnTouchOutside(true);
        return inflater.inflate(LayoutResources.rate_last_trip_layout, container);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        feedbackList = (RecyclerView) view.findViewById(ViewIds.recyclerView_feedbackTypes);
        bindFeedbackTypes();

    }
}
