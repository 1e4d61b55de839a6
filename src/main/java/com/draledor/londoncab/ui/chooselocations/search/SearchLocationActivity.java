/*
 * Lets the user pick a location from saved landmarks shown by PrivateLandmarksFragment, from a
 * Google Places autocomplete overlay, from the map, or by adding a new address, and hands the
 * choice back to the calling screen. Without a "Trip" extra the choice is returned at once as a
 * "Landmark" result with a "ChooseOnMap" flag. With a trip, the leg at "LegIndex" is overwritten
 * with the chosen place and sent to the server through TripsDataSource, and the activity finishes
 * with the updated leg and trip only when that request succeeds. onActivityResult routes request
 * codes 1, 2 and 501 from the add-address, map and autocomplete screens. The landmarks fragment
 * reports loading, results and errors through the listener methods, which decide when the
 * choose-on-map and add-address rows show.
 */
package com.draledor.londoncab.ui.chooselocations.search;

import app.integration.AnalyticsTracker;
import app.integration.CommonUtils;
import app.integration.HudManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.locations.Geo;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.dtos.requests.EditTripRequest;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.base.BaseDrawerActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.chooselocations.map.MapFragment;
import com.draledor.londoncab.ui.landmarks.saved.AddLandmarkActivity;
import com.draledor.londoncab.ui.views.landmark.CellLandmarkView;

import app.landmarks.ui.PrivateLandmarksFragment;

import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchLocationActivity extends BaseDrawerActivity implements View.OnClickListener, EditText.OnKeyListener, PrivateLandmarksFragment.PrivateLandmarksListener {

    ViewGroup chooseOnMapLayout;
    ViewGroup addAddressLayout;
    CellLandmarkView selectedLandmarkView;
    EditText searchEditText;
    Button clearButton;

    /**
     * Read from the "ChooseOnMap" extra, defaulting to true; it alone decides whether the
     * choose-on-map row can appear.
     */
    private boolean chooseOnMapEnabled;
    private PrivateLandmarksFragment landmarksFragment;
    /**
     * Non-null only while a typed search is active; onResultsChanged ignores results in that
     * state, so landmarks keeps the unfiltered list.
     */
    private String searchQuery;
    String connectionErrorMessage;
    /**
     * Last unfiltered landmark list; null until the fragment first reports results.
     */
    private List landmarks;

    //Edit Leg
    private Trip trip;
    /**
     * Index into the trip's legs, defaulting to 0 when the extra is absent; it must be a valid
     * index whenever a trip is passed.
     */
    private int legIndex;
    private Leg leg;
    /**
     * The pending edit request's callback; it is cancelled before a new request starts so an older
     * reply cannot finish the activity.
     */
    private EditTripCallback editTripCallback;
    private TripsDataSource tripsDataSource;

    //Search api
    private boolean loading;

    @Override
    public int getContentLayoutId() {
        return LayoutResources.activity_search_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setScreenTitle("Choose Location");

        Intent intent = getIntent();
        chooseOnMapEnabled = (boolean) intent.getBooleanExtra("ChooseOnMap", true);
        trip = intent.getParcelableExtra("Trip");
        legIndex = intent.getIntExtra("LegIndex", 0);
        if (trip != null) {
            // The leg being edited; it stays null when no trip is passed, and every trip branch
            // below relies on it being set here.
            leg = trip.getLegs().get(legIndex);
        }

        tripsDataSource = new TripsDataSource();

        connectionErrorMessage = getString(StringResources.connection_error);



        //initView
        chooseOnMapLayout = (ViewGroup) findViewById(ViewIds.layout_chooseOnMap);
        addAddressLayout = (ViewGroup) findViewById(ViewIds.layout_addAddress);
        selectedLandmarkView = (CellLandmarkView) findViewById(ViewIds.layout_selected_landmark);

        searchEditText = (EditText) findViewById(ViewIds.editText_search);
        clearButton = (Button) findViewById(ViewIds.textView_clearIcon);

        initViews();

        if (loading) {
            chooseOnMapLayout.setVisibility(View.GONE);
            addAddressLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment by tag, so it is reused
        // rather than added a second time; the listener is set again because this is a new
        // activity instance.
        landmarksFragment = (PrivateLandmarksFragment) fragmentManager.findFragmentByTag("LandmarksFragment");
        if (landmarksFragment == null) {
            landmarksFragment = PrivateLandmarksFragment.newInstance();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ViewIds.layout_landmarksFragment, landmarksFragment, "LandmarksFragment");
            fragmentTransaction.commit();
        }
        landmarksFragment.setListener(this);
        updateChooseOnMapVisibility();
        updateAddAddressVisibility();

        setupSelectedLandmark();

        //Clicks
        clearButton.setOnClickListener(this);
        chooseOnMapLayout.setOnClickListener(this);
        addAddressLayout.setOnClickListener(this);
        // Not focusable, so a tap does not open the keyboard and instead launches the autocomplete
        // overlay.
        searchEditText.setFocusable(false);
        searchEditText.setOnClickListener(this::onSearchClicked);
        searchEditText.setOnKeyListener(this);

        initPlaces();
    }

    private void updateChooseOnMapVisibility() {
        chooseOnMapLayout.setVisibility(chooseOnMapEnabled ? View.VISIBLE : View.GONE);
    }

    private void updateAddAddressVisibility() {
        // The add-address row shows only when the list has loaded and is empty; null means not
        // loaded yet and keeps it hidden.
        boolean showAddAddress = landmarks != null && landmarks.isEmpty();
        addAddressLayout.setVisibility(showAddAddress ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //editTextView is a search box
        if (v == searchEditText && event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            searchQuery = searchEditText.getText().toString();

            if (!searchQuery.isEmpty()) {
                clearButton.setText(StringResources.cancel);
                landmarksFragment.searchFor(searchQuery);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clear button
        if (v == clearButton) {
            // Only when the button is in its cancel state is the fragment's search cleared and the
            // rows restored; the text box is cleared either way.
            if (clearButton.getText().equals("Cancel")) {
                searchQuery = null;
                landmarksFragment.clearSearch();
                clearButton.setText(String.valueOf('\ue970'));
                updateChooseOnMapVisibility();
                updateAddAddressVisibility();
            }
            searchEditText.setText("");
        }
        // Choose on map button
        else if (v == chooseOnMapLayout) {
            // When editing a trip, the map opens in edit mode under request code 2; otherwise the
            // activity returns at once with ChooseOnMap true and no landmark.
            if (trip != null) {
                Intent intent = new Intent(this, MapActivity.class);
                intent.putExtra("Mode", MapFragment.MapMode.EDIT);
                intent.putExtra("Trip", trip);
                intent.putExtra("LegIndex", legIndex);
                startActivityForResult(intent, 2);
            } else {
                finishWithLandmark(true, null);
            }
        }
        // Add an address
        else if (v == addAddressLayout) {
            // Request code 1; a successful result adds the new landmark to the list.
            Intent intent = new Intent(this, AddLandmarkActivity.class);
            intent.putExtra("source", "search_source");
            startActivityForResult(intent, 1);
        }
    }

    //region Methods
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Landmark landmark = data.getParcelableExtra("add_address_result");
                landmarksFragment.addLandmark(landmark);

                // The list now holds at least one landmark, so the add-address row is hidden.
                addAddressLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // This local trip shadows the field; the leg at legIndex is taken from the trip
                // the map screen returned.
                Trip trip = data.getParcelableExtra("Trip");

                // Returns the edited leg taken from the trip sent back by the map screen.
                finishWithLegAndTrip(trip.getLegs().get(legIndex), trip);
            }
        } else if (requestCode == 501) {
            // Code 501 comes from launchPlaceAutocomplete; a cancelled pick falls through both
            // branches and nothing happens.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    handlePlaceResult(data);
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                AnalyticsTracker.sendGoogleError(Autocomplete.getStatusFromIntent(data).getStatusMessage(), "Search");
                CommonUtils.showAlert(this, "", "Oops! The places is temporary unavailable. Don\u2019t worry, you can still use one of your saved locations to book your ride!");
            }
        } else {
            // Any other request code is passed on to the landmarks fragment.
            if (landmarksFragment != null) {
                landmarksFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void finishWithLegAndTrip(Leg leg, Trip trip) {
        Intent intent = new Intent();
        intent.putExtra("Leg", leg);
        intent.putExtra("Trip", trip);
        finishWithResult(intent);
    }

    private void finishWithLandmark(boolean chooseOnMap, Landmark landmark) {
        Intent intent = new Intent();
        intent.putExtra("ChooseOnMap", chooseOnMap);
        intent.putExtra("Landmark", landmark);
        finishWithResult(intent);
    }

    private void finishWithResult(Intent intent) {
        // The result must be set before finish so the caller receives this intent.
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Shows the progress HUD and sends only the edited leg; the HUD is dismissed by the callback,
     * and only by one that was not cancelled.
     */
    private void submitLegEdit() {
        HudManager.getInstance(this).showHud(false, this);

        List<Leg> legs = new ArrayList<>();
        legs.add(leg);

        EditTripRequest request = new EditTripRequest();
        request.setLegs(legs);

        if (editTripCallback != null) {
            editTripCallback.cancel();
        }
        editTripCallback = new EditTripCallback();

        tripsDataSource.editTrip(trip.getTripId(), request, editTripCallback);
    }

    private void setupSelectedLandmark() {
        selectedLandmarkView.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent != null) {
            Landmark landmark = intent.getParcelableExtra("Landmark");
            if (landmark != null) {
                selectedLandmarkView.setSelected(true);
                selectedLandmarkView.setLandmark(landmark);
                selectedLandmarkView.setVisibility(View.VISIBLE);
                selectedLandmarkView.setCellLandmarkCallback(this::goBack);
            }
        }
    }
    private void goBack() {
        super.onBackPressed();
    }
    private void onSearchClicked(View v)
    {
        launchPlaceAutocomplete();
    }
    void launchPlaceAutocomplete()
    {
        // Autocomplete is limited to a single country code and asks only for name, address and
        // coordinates, the fields handlePlaceResult reads.
        List<String> countries = new ArrayList<>();
        String egyptCountryISOCode = "EG";
        countries.add(egyptCountryISOCode);
        List<Place.Field> fields = Arrays.asList(Place.Field.NAME,Place.Field.ADDRESS,Place.Field.LAT_LNG);
        Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                        .setCountries(countries)
                        .build(this);
                startActivityForResult(intent, 501);
    }
    void initPlaces()
    {
        String API_KEY = getResources().getString(StringResources.google_api);
        // Places is initialized once per process; later calls find it already initialized and skip
        // this.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), API_KEY);
        }
    }
    void handlePlaceResult(Intent data)
    {
        Place place = Autocomplete.getPlaceFromIntent(data);
        // A place without coordinates is ignored and the activity stays open.
        if(place.getLatLng() != null)
        {
            Landmark landmark = new Landmark();
            Geo geo = new Geo(new Coordinate(place.getLatLng().latitude,place.getLatLng().longitude));
            landmark.setName(place.getName());
            landmark.setAddress(place.getAddress());
            landmark.setGeo(geo);
            // Same branching as onLandmarkSelected: edit the trip's leg and submit it, or return
            // the landmark directly.
            if (trip != null) {
                leg.setName(landmark.getName());
                leg.setAddress(landmark.getAddress());
                leg.setGeo(landmark.getGeo());
                submitLegEdit();
            } else {
                finishWithLandmark(false, landmark);
            }
        }
    }
    //endregion

    //region Interface Implementations
    @Override
    public String getScreenName() {
        return "Search Landmarks";
    }

    @Override
    public void onLandmarkSelected(Landmark landmark) {
        if (trip != null) {
            leg.setName(landmark.getName());
            leg.setAddress(landmark.getAddress());
            leg.setGeo(landmark.getGeo());

            submitLegEdit();
        } else {
            finishWithLandmark(false, landmark);
        }

    }

    @Override
    public void onResultsChanged(List landmarks) {
        loading = false;
        // Results that arrive during a typed search are not kept, so visibility follows the full
        // list rather than the filtered one.
        if (searchQuery == null) {
            this.landmarks = landmarks;
            updateChooseOnMapVisibility();
            updateAddAddressVisibility();
        }
    }

    @Override
    public void cancelPending() {
        loading = true;
        // Hides both optional rows while the fragment loads; they come back in onResultsChanged or
        // onError.
        chooseOnMapLayout.setVisibility(View.GONE);
        addAddressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onError(String s) {
        // On error the rows are recomputed from the last list kept, which may still be null and
        // keep add-address hidden.
        loading = false;
        updateChooseOnMapVisibility();
        updateAddAddressVisibility();
    }
    //endregion

    //region Internal classes
    private class EditTripCallback implements DataCallback  {
        /**
         * Set by cancel when a newer edit request replaces this one; the callback object is not
         * reused afterwards.
         */
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            // A cancelled callback ignores its result completely, including the HUD dismissal,
            // which is left to the newer request.
            if (!cancelled) {
                if (result.isSuccessful()) {
                    // Finishes with the locally edited leg and the trip returned by the server.
                    finishWithLegAndTrip(leg, (Trip) result.getData());
                } else {
                    List errors = result.getErrors();
                    // A null or empty error list falls back to the connection message. Otherwise the
                    // first error's description is shown.
                    String message = errors == null || errors.isEmpty() ? connectionErrorMessage
                            : ((com.draledor.londoncab.model.Error) errors.get(0)).getDescription();
                    Toast toast = Toast.makeText(SearchLocationActivity.this, message, Toast.LENGTH_SHORT);
                    toast.show();
                }

                HudManager hudManager = HudManager.getInstance(SearchLocationActivity.this);
                hudManager.dismissHud();
            }
        }
    }
    //endregion
}
