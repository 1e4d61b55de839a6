/*
 * Shows the landmarks of one category, handed in through setCategoryLocations, as a list titled
 * with the category name. Tapping a row reports that landmark to the listener, and the cancel
 * button reports null. The list is built only once, from bindViews in onCreateView, so the
 * category and landmarks must be set before the view is created. The instance is retained, which
 * keeps them across configuration changes.
 */
package com.draledor.londoncab.ui.chooselocations.gouna;

import adapters.LocationAdapter;

import app.integration.AnalyticsTracker;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.beans.places.LandmarkType;

import java.util.List;

public class ChooseGounaCategoryLocationsFragment extends Fragment implements View.OnClickListener {
    private RecyclerView locationsList;
    private ViewGroup errorLayout;
    private TextView errorMessage;
    private TextView titleText;
    /**
     * Recreated on each showLocations call, with a click handler that forwards the tapped landmark
     * to onLocationSelected.
     */
    LocationAdapter adapter;
    private List<Landmark> locations;
    private LandmarkType category;
    private LocationSelectionListener listener;
    private TextView cancelButton;

    private void bindViews(final View v) {
        cancelButton = (TextView) v.findViewById(ViewIds.btn_cancel);
        titleText = (TextView) v.findViewById(ViewIds.tv_title);
        // Uses the same RecyclerView id as the categories screen.
        locationsList = (RecyclerView) v.findViewById(ViewIds.listView_gouna_categories);
        errorLayout = v.findViewById(ViewIds.layout_error);
        errorMessage = v.findViewById(ViewIds.textView_message);
        final Button retryButton = v.findViewById(ViewIds.button_retry);

        locationsList.setVisibility(View.GONE);

        retryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Retry is hidden because this screen has nothing to reload, and onClick ignores that
        // button.
        retryButton.setVisibility(View.GONE);
        cancelButton.setText("\uede4");
        // This is the only place the list is filled, so calling setCategoryLocations after the
        // view exists does not refresh it.
        showLocations();
    }

    private void onLocationSelected(final Landmark location) {
        if (listener != null) {
            listener.onLocationPicked(location);
        }
    }

    public static ChooseGounaCategoryLocationsFragment newInstance() {
        return new ChooseGounaCategoryLocationsFragment();
    }

    private void showLocations() {
        if (category != null) {
            titleText.setText(category.getName());
        }

        locationsList.setVisibility(View.GONE);

        // A null or empty landmark list shows the general error message instead of the list.
        if (locations != null && !locations.isEmpty()) {
            adapter = new LocationAdapter(locations, location -> ChooseGounaCategoryLocationsFragment.this.onLocationSelected(location));

            locationsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            locationsList.setAdapter(adapter);
            locationsList.setVisibility(View.VISIBLE);

            errorLayout.setVisibility(View.GONE);

            // The analytics screen event is sent only when a listener is set and a category is
            // known, e.g. category "Beach" is tracked as "Gouna Beach".
            if (listener != null) {
                listener.onLocationsShown();

                if (category != null) {
                    AnalyticsTracker.trackOpenScreen("Gouna " + category.getName());
                }
            }
        } else {
            errorMessage.setText(getString(StringResources.general_error_message));
            locationsList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(final LocationSelectionListener listener) {
        this.listener = listener;
    }

    public void setCategoryLocations(final LandmarkType category, final List<Landmark> locations) {
        // clear() empties the previously stored list object itself, and so also when the same
        // instance is passed again.
        if (this.locations != null) {
            this.locations.clear();
        }

        this.category = category;
        this.locations = locations;
    }

    @Override
    public void onClick(final View v) {
        // Only cancel is handled; the listener receives null as the picked location.
        if (v == cancelButton) {
            if (listener != null) {
                listener.onLocationPicked(null);
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View v = inflater.inflate(LayoutResources.fragment_choose_gouna_category_locations, container, false);
        bindViews(v);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public interface LocationSelectionListener {
        void onLocationPicked(Landmark location);

        void onLocationsShown();
    }
}
