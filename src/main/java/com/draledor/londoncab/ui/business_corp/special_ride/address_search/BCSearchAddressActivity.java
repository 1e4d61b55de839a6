/*
 * Lets the user pick a ride address from one of three sources and hands it back to the caller as a
 * Landmark under the "Landmark" extra with RESULT_OK, then closes. The sources are a tap in the
 * saved-addresses fragment, the Google Places autocomplete overlay opened by tapping the first leg
 * field, or the special-ride map screen, which returns an "Address". onActivityResult sorts the
 * returned results by request codes 501 and 102.
 */
package com.draledor.londoncab.ui.business_corp.special_ride.address_search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.locations.Geo;
import com.draledor.londoncab.model.beans.places.Address;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.ui.base.BaseActivity;
import com.draledor.londoncab.ui.business_corp.special_ride.SpecialRideMapActivity;
import com.draledor.londoncab.ui.business_corp.special_ride.SpecialRideMapFragment;

import app.resources2.ViewIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BCSearchAddressActivity extends BaseActivity implements SavedAddressesFragment.SavedAddressesListener
{

    private EditText leg1Input;
    private ViewGroup addressLegsContainer;
    private SavedAddressesFragment landmarksFragment;

    /**
     * Places must be initialized before the autocomplete intent is built, and the check avoids
     * initializing again each time the activity is created.
     */
    private void initPlaces()
    {
        String apiKey = getResources().getString(StringResources.google_api);

        // Initialize the SDK
        if (!Places.isInitialized())
        {
            Places.initialize(getApplicationContext(), apiKey);
        }
    }

    private void initViews()
    {
        leg1Input = findViewById(ViewIds.et_leg1);
        addressLegsContainer = findViewById(ViewIds.cv_address_legs);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is looked up by tag first, so after the activity is recreated the restored
        // fragment is reused and not added a second time.
        landmarksFragment = (SavedAddressesFragment) fragmentManager.findFragmentByTag("LandmarksFragment");
        if (landmarksFragment == null)
        {
            landmarksFragment = SavedAddressesFragment.newInstance();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(ViewIds.layout_landmarksFragment, landmarksFragment, "LandmarksFragment");
            fragmentTransaction.commit();
        }

        // Set on every creation, because a reused fragment no longer points at this new activity
        // instance.
        landmarksFragment.setListener(this);
        initPlaces();
        // Not focusable, so a tap opens autocomplete instead of the keyboard.
        leg1Input.setFocusable(false);
        leg1Input.setOnClickListener(this::onLeg1Click);
    }


    private void onLeg1Click(View view)
    {
        launchPlaceAutocomplete();
    }

    /**
     * Every path that returns an address ends here, closing the screen with RESULT_OK.
     */
    private void returnResult(Intent intent)
    {
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void returnLandmark(Landmark landmark)
    {
        Intent intent = new Intent();
        intent.putExtra("Landmark", landmark);
        returnResult(intent);
    }

    /**
     * Request code 102 is matched in onActivityResult, and SINGLE_SELECTION is read back by
     * SpecialRideMapActivity.
     */
    private void openSpecialRideMap()
    {
        Intent intent = new Intent(this, SpecialRideMapActivity.class);
        intent.putExtra("Mode", SpecialRideMapFragment.Mode.SINGLE_SELECTION);
        startActivityForResult(intent, 102);
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResources.activity_bc_search_address);
        setToolbarTitle("Plan your ride");
        initViews();
    }

    void launchPlaceAutocomplete()
    {
          // Must equal the code checked in onActivityResult.
          final int AUTOCOMPLETE_REQUEST_CODE = 501;
          // Restrict autocomplete results to these countries.
          ArrayList<String> permissibleCountryList = new ArrayList<>();
          permissibleCountryList.add("EG");

          // Place data to return after the user has made a selection.
          List<Place.Field> fields = Arrays.asList(Place.Field.NAME, Place.Field.ADDRESS,
                  Place.Field.LAT_LNG);
          // Start the autocomplete intent.
          Intent intent = new Autocomplete.IntentBuilder(
                  AutocompleteActivityMode.OVERLAY, fields).setCountries(permissibleCountryList)
                  .build(this);
          startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE);
    }

    /**
     * Builds a Landmark from the place's name, address and coordinates. A place without
     * coordinates returns nothing and the screen stays open.
     */
    void handlePlaceResult(Intent data)
    {
        Place place = Autocomplete.getPlaceFromIntent(data);
        Geo geo;
        if (place.getLatLng() != null)
        {
            Landmark landmark = new Landmark();
            geo = new Geo(new Coordinate(place.getLatLng().latitude, place.getLatLng().longitude));
            landmark.setName(place.getName());
            landmark.setAddress(place.getAddress());
            landmark.setGeo(geo);

            returnLandmark(landmark);
        }
    }

    /**
     * The fragment's loading, results and failure events are not used by this screen.
     */
    @Override
    public void onLoadingStarted() {

    }

    @Override
    public void onResultsShown(List result) {

    }

    @Override
    public void onLoadFailed(String message) {

    }

    /**
     * A saved address is returned as is.
     */
    @Override
    public void onLandmarkSelected(Landmark landmark) {
        returnLandmark(landmark);
    }

    @Override
    public void onMapSelected()
    {
        openSpecialRideMap();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        final int AUTOCOMPLETE_REQUEST_CODE = 501;
        // Local copy of the result code that autocomplete uses to report an error; a cancelled
        // search matches neither branch and leaves the screen open.
        final int AutocompleteActivityResultCodeERROR = 2;

        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK)
            {
                if (intent != null)
                {
                    handlePlaceResult(intent);
                }
            } else if (resultCode == AutocompleteActivityResultCodeERROR) {
                Status status = Autocomplete.getStatusFromIntent(intent);
                Toast.makeText(this, "Error: " + status.getStatusMessage(), Toast.LENGTH_LONG).show();
            }
        }
        else if(requestCode == 102 && resultCode == Activity.RESULT_OK)
        {
            // The map screen sends back only an Address, so the returned landmark has no name or
            // separate coordinates set.
            Address address = (Address) intent.getParcelableExtra("Address");
            if(address != null)
            {
                Landmark landmark = new Landmark();
                landmark.setAddress(address);
                returnLandmark(landmark);
            }
        }
        // Called for every request code after local handling, so results are still passed on to
        // the base activity.
        super.onActivityResult(requestCode, resultCode, intent);

    }
}
