package com.draledor.londoncab.ui.chooselocations.airport;

import app.integration.CommonUtils;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.places.Airport;
import com.draledor.londoncab.model.source.PlacesDataSource;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.List;

/**
 * Loads the airport list once, shows a progress, error or list layout, enables confirm only after
 * a row is picked, and reports loads and confirmations through AirportListener.
 */
public class ChooseAirportFragment extends Fragment implements View.OnClickListener, AirportAdapter.AirportSelectionListener {
    // Data Source
    private PlacesDataSource dataSource;
    private AirportsCallback pendingCallback;
    private AirportListener listener;

    // Views
    private ListView airportList;
    private TextView progressText;
    private ViewGroup progressLayout;
    private ViewGroup errorLayout;
    private TextView errorText;
    private Button retryButton;
    private FancyButton confirmButton;

    // Airports
    private AirportAdapter adapter;
    private List airports;

    private volatile boolean loading;
    private String errorMessage;
    String noConnectionMessage, connectionErrorMessage;

    public static ChooseAirportFragment newInstance() {
        return new ChooseAirportFragment();
    }

    /**
     * Callback passed to the DataSource to receive the loaded airports.
     * <p>Each instance of this class has a cancelled flag, which if set should not alter
     * the state of the parent View Controller.</p>
     */
    private class AirportsCallback implements DataCallback {
        /**
         * Once set, onComplete returns early, so a superseded request cannot overwrite the
         * fragment's state.
         */
        private boolean cancelled;

        @Override
        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (cancelled)
                return;

            loading = false;

            if (result.isSuccessful()) {
                airports = (List<Airport>)result.getData();
            } else {
                // Display the error message to the user
                List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                // A null error list is shown as the generic connection error. Otherwise only the
                // first error's description is used.
                if (errors == null) {
                    errorMessage = connectionErrorMessage;
                } else {
                    com.draledor.londoncab.model.Error error = errors.get(0);
                    errorMessage = error.getDescription();
                }
            }

            // Update the View
            showAirports();
            // The progress layout is hidden only after showAirports has chosen between the list
            // and the error layout.
            progressLayout.setVisibility(View.GONE);

            // Make sure the listener is not null
            if (listener != null)
                listener.onAirportsLoaded(airports);
        }
    }

    /**
     * Sets up all the views used in this fragment.
     *
     * @param parentView The root view containing the views.
     */
    private void bindViews(View parentView) {
        // Setup Views
        confirmButton = parentView.findViewById(ViewIds.confirm_btn);
        airportList = parentView.findViewById(ViewIds.listView_airports);
        progressLayout = parentView.findViewById(ViewIds.layout_progress);
        progressText = parentView.findViewById(ViewIds.textView_progress);
        errorLayout = parentView.findViewById(ViewIds.layout_error);
        errorText = parentView.findViewById(ViewIds.textView_message);
        retryButton = parentView.findViewById(ViewIds.button_retry);

        progressText.setText("Loading Airports ...");
        retryButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Confirm stays disabled until a row is selected, so onClick always finds a selected
        // position. The bindViews call after view recreation disables it again, matching the fresh
        // adapter.
        confirmButton.setEnabled(false);
    }


    /**
     * Shows the list of airports loaded previously,
     * or the error message if there are none.
     */
    private void showAirports() {
        // An empty list is treated like a failure and shows the error layout with the current
        // errorMessage.
        if (airports == null || airports.isEmpty()) {
            // Show an error
            errorText.setText(errorMessage);
            airportList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            // A new adapter is built on each call, so any earlier selection is lost.
            adapter = new AirportAdapter(getActivity(), airports);
            adapter.setListener(this);
            airportList.setAdapter(adapter);
            airportList.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    // Airport Selection Listener

    @Override
    public void onSelectionChanged() {
        confirmButton.setEnabled(true);
    }


    /**
     * Passes already loaded airports to the listener, or starts loading them.
     */
    public void loadAirports() {
        // Loaded airports are cached. Later calls hand them to the listener without fetching
        // again.
        if (airports != null) {
            if (listener != null)
                listener.onAirportsLoaded(airports);
        } else {
            // Attempt to cancel any pending callback
            if (pendingCallback != null)
                pendingCallback.cancel();

            pendingCallback = new AirportsCallback();
            dataSource.getAirports(pendingCallback);
        }
    }

    public void setListener(AirportListener listener) {
        this.listener = listener;
    }

    /**
     * Handles the click event of all the buttons in this fragment.
     *
     * @param sender The View that raised the click event.
     */
    @Override
    public void onClick(View sender) {
        if (sender == retryButton) {
            // While offline the retry does nothing, and the error layout stays visible.
            if (CommonUtils.isNetworkConnected(getActivity())) {
                // Show the loading, hide both error and content
                progressLayout.setVisibility(View.VISIBLE);
                airportList.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);

                loading = true;
                airports = null;
                loadAirports();
            }
        } else if (sender == confirmButton) {
            // Extract the selected airport and update its flight details
            Airport airport = (Airport)airports.get(adapter.getSelectedPosition());
            airport.updateFlightDetails();

            // Notify the listener that an airport has been confirmed
            listener.onAirportConfirmed(airport);
        }
    }

    //region Lifecycle Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the loaded airports and pending callback across configuration
        // changes, so the load in onCreate runs once.
        setRetainInstance(true);

        dataSource = new PlacesDataSource();

        if (CommonUtils.isNetworkConnected(getActivity())) {
            loading = true;
            loadAirports();
        } else {
            // With no connection nothing is loaded, and onCreateView then shows this message in
            // the error layout.
            errorMessage = getString(StringResources.check_connection);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(LayoutResources.fragment_choose_airport, container, false);

        // Load the resources
        noConnectionMessage = getString(StringResources.check_connection);
        // onComplete uses this when the result has no error list. It is only set once a view has
        // been created.
        connectionErrorMessage = getString(StringResources.connection_error);

        bindViews(parentView);

        // The loading flag decides which of the three layouts a newly created view starts with.
        if (loading) {
            // Show the loading, hide both error and content
            progressLayout.setVisibility(View.VISIBLE);
            airportList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else {
            progressLayout.setVisibility(View.GONE);
            showAirports();
        }

        return parentView;
    }

    @Override
    public void onDestroy() {
        // Outstanding requests are stopped so no callback arrives after the fragment is gone.
        if (dataSource != null)
            dataSource.cancelTasks();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    //endregion

    //region Interfaces

    public interface AirportListener {
        /**
         * Invoked when airports are loaded
         */
        void onAirportsLoaded(List<Airport> airports);

        /**
         * Invoked when one airport is selected
         * and settings confirmed by the user.
         */
        void onAirportConfirmed(Airport airport);
    }

    //endregion
}
