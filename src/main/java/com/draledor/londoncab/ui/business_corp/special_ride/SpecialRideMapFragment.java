/*
 * Lets the user build a multi-stop ride on a map, or pick a single address, and then hands the
 * ride to a date-time picker. Each candidate stop is reverse-geocoded into currentLeg from the map
 * centre, a search result or a coordinate in the launching intent. commitLeg then stores it at
 * selectedIndex in the ride's legs, and markerList keeps one map marker per leg slot in the same
 * order. Once two or more legs exist, a directions request draws the route, and the confirm button
 * loads the business-corporate setting before opening the picker. Intent coordinates are queued in
 * pendingCoordinates. Each geocode result commits one leg and requests the next, and the camera
 * listeners do nothing while that queue is non-empty.
 */
package com.draledor.londoncab.ui.business_corp.special_ride;

import markers.MarkerHolder;

import app.integration.AppConstants;
import app.integration.ColorHelper;
import app.integration.CommonUtils;
import app.integration.LocationHelper;
import app.integration.MapUtils;

import app.resources2.ColorResources;
import app.resources2.DimenResources;
import app.resources2.LayoutResources;
import app.resources2.RawResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.draledor.londoncab.App;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.businesscorporate.BusinessCorpSetting;
import com.draledor.londoncab.model.beans.businesscorporate.OnDemandRideModel;
import com.draledor.londoncab.model.beans.directions.Route;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.locations.Geo;
import com.draledor.londoncab.model.beans.places.Address;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.source.BusinessCorporateDataSource;
import com.draledor.londoncab.model.source.DriversDataSource;
import com.draledor.londoncab.model.source.LocationsDataSource;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.business_corp.choose_date_time.BCChooseDateTimeActivity;
import com.draledor.londoncab.ui.business_corp.special_ride.address_search.BCSearchAddressActivity;
import com.draledor.londoncab.ui.chooselocations.map.AddressDialog;
import com.draledor.londoncab.ui.views.map.MarkerView;
import com.draledor.londoncab.ui.views.trip.LegsView;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Mode decides the flow: NEW fills onDemandRide leg by leg, while SINGLE_SELECTION leaves
 * onDemandRide null and returns the geocoded currentLeg to the calling activity.
 */
public class SpecialRideMapFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener, LegsView.LegsCallback {
    /**
     * Default zoom used when focusing on a location, and the level the my-location button raises
     * any zoom below 14 to.
     */
    private static final float ZOOM = 16.0f;
    /**
     * Read from the "LegIndex" extra, defaulting to 1 when the extra is absent.
     */
    private int legIndex;
    private int mapTopPadding;
    private Mode mode;
    private OnDemandRideModel onDemandRide;
    /**
     * Leg under construction. Every lookupAddress and applyAddress call replaces it,
     * AddressLookupTask fills it in, and commitLeg stores it into the ride.
     */
    private Leg currentLeg;
    private LocationsDataSource locationsSource;
    private TripsDataSource tripsSource;
    private DriversDataSource driversSource;
    /**
     * Only the newest lookup is kept. requestAddress cancels the previous one, so a late result
     * for an older camera position cannot overwrite currentLeg.
     */
    private AddressLookupTask addressTask;
    private DirectionsTask directionsTask;
    /**
     * True only in NEW mode, until the first leg is auto-committed or a lookup fails; see
     * autoCommitFirstLeg.
     */
    private boolean autoAdvance = true;
    /**
     * Slot in the ride's legs, the LegsView rows and markerList that the next commitLeg writes to.
     */
    private int selectedIndex;
    private MapFragment mapFragment;
    private GoogleMap map;
    /**
     * Marker holders parallel to the ride's legs: index i holds the marker for leg i, so reversing
     * or removing legs must do the same here. onCreate makes two null slots and setupMap fills
     * them.
     */
    private List markerList;
    /**
     * Any holders here are taken off the map, and the list is cleared, before each directions
     * request.
     */
    private List<MarkerHolder> markers;
    /**
     * Polylines of the drawn route, removed before a new route is drawn and when the route is
     * reversed or shortened.
     */
    private List routePolyline;
    private int startIndex = 0;
    private BusinessCorporateDataSource businessCorpSource;
    private LocationHelper locationHelper;
    private Coordinate focusCoordinate;
    private float zoomLevel = 14.0f;
    /**
     * Set once fine location is granted. It gates the my-location layer, the my-location button
     * and the permission request in onStart.
     */
    private boolean locationPermitted;

    String checkConnectionMessage;
    String connectionErrorMessage;
    String noCoverageMessage;
    String unnamedRoadName;
    String confirmLabel;
    String confirmPickupLabel;
    String confirmDropOffLabel;
    String selectPickupHint;
    String selectDropOffHint;
    String selectLocationHint;
    String noCabsMessage;

    ViewGroup mapLayout;
    ViewGroup currentLocationLayout;
    TextView markerWindowText;
    ViewGroup currentMarkerLayout;
    ProgressBar progressBar;
    CardView tripCard;
    LegsView legsView;
    FancyButton dropOffNextButton;
    Button myLocationButton;
    ViewGroup progressLayout;

    /**
     * Set in onDestroy so late callbacks skip dialogs and UI updates.
     */
    private boolean destroyed;
    /**
     * Guards both camera listeners. When false, the next onCameraIdle only sets it back to true
     * without a lookup, which keeps applyAddress's own camera animation from reverse-geocoding
     * over the address it just chose.
     */
    private boolean mapInitialized;
    /**
     * Only read when the view is created, to restore the progress overlay's visibility.
     */
    private boolean loading;
    private boolean mapReady;
    /**
     * Decoded route plus the exact pickup and drop-off points; fitRoute frames the camera on it.
     */
    private List routePoints;
    /**
     * Coordinates from the launching intent that are still to be geocoded and committed in order.
     * Null or empty means the user picks stops by moving the map.
     */
    private List<Coordinate> pendingCoordinates;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the ride, legs and markers across configuration changes
        // instead of rebuilding them from the intent.
        setRetainInstance(true);

        Intent intent = getActivity().getIntent();

        // A missing extra falls back to NEW just below.
        mode = (Mode) intent.getSerializableExtra("Mode");
        legIndex = intent.getIntExtra("LegIndex", 1);
        if (mode == null) {
            mode = Mode.NEW;
        }

        locationsSource = new LocationsDataSource();
        tripsSource = new TripsDataSource();
        driversSource = new DriversDataSource();
        businessCorpSource = new BusinessCorporateDataSource();
        locationHelper = LocationHelper.getInstance(getActivity());

        // Only NEW mode creates onDemandRide. In SINGLE_SELECTION it stays null, which is why
        // later checks test the mode before touching the legs.
        if (mode == Mode.NEW) {
            onDemandRide = new OnDemandRideModel();
            onDemandRide.setLegs(new ArrayList<>());

            String coordinatesString = intent.getStringExtra("Coordinates");

            if (coordinatesString != null && !coordinatesString.isEmpty()) {

                try {

                    String[] coordinates;
                    // Entries are split on a pipe when one is present, otherwise on the letter x.
                    // For example, two coordinates joined by a pipe give two entries, each parsed
                    // by the Coordinate string constructor.
                    if (coordinatesString.contains("|")) {
                        coordinates = coordinatesString.split("\\|");
                    } else {
                        coordinates = coordinatesString.split("x");
                    }

                    if (coordinates.length != 0) {
                        pendingCoordinates = new ArrayList<>();
                        for (String coordinate : coordinates) {
                            Coordinate selectedCoordinate = new Coordinate(coordinate);
                            // a zero coordinate stands for the current location
                            if (selectedCoordinate.getLatitude() == 0.0 && selectedCoordinate.getLongitude() == 0.0) {
                                Coordinate currentLocation = lastKnownCoordinate();
                                Log.d("deepLinkCoordinate1", "" + currentLocation);
                                // If no device location is found, a toast is shown and the loop
                                // stops, so earlier entries stay queued and later ones are
                                // dropped.
                                if (currentLocation != null) {
                                    pendingCoordinates.add(currentLocation);
                                } else {
                                    Toast.makeText(getActivity(), "Error to get current location", Toast.LENGTH_LONG).show();
                                    break;
                                }
                            } else pendingCoordinates.add(selectedCoordinate);

                        }
                    }

                } catch (Exception e) {
                    // A parse failure is only logged. The list was created before the loop, so
                    // entries parsed before the failure remain queued.
                    FirebaseCrashlytics.getInstance().log("Cannot parse location : " + coordinatesString);
                }
            }
        }


        // Two placeholder slots, so setupMap can set indices 0 and 1 without growing the list.
        markerList = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            markerList.add(null);
        }

        // Auto-committing the first geocoded location applies only to new rides.
        autoAdvance = mode == Mode.NEW;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from openAddressSearch and code 0 from AddressDialog, whose target
        // fragment is set with code 0. Code 2 is handled like code 1 but reads an Address extra.
        if (requestCode == 1) {
            // from address search screen
            if (resultCode == Activity.RESULT_OK) {
                Landmark landmark = data.getParcelableExtra("Landmark");
                // setAsCurrent false makes applyAddress commit the chosen place straight into the
                // slot that openSearchForLeg stored in selectedIndex.
                applyAddress(landmark, false);
            }

        } else if (requestCode == 0) {
            // from address dialog
            if (resultCode == Activity.RESULT_OK) {
                String editedAddress = data.getStringExtra("Address");
                // Only the display text of the row chosen in onEditClick changes; the leg's
                // position, and so the route, stay as they were. An empty edit is ignored.
                if (!editedAddress.isEmpty()) {
                    ((Leg) onDemandRide.getLegs().get(selectedIndex)).setAddress(editedAddress);
                    legsView.setAddress(editedAddress, selectedIndex);
                }
            }

        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Address address = data.getParcelableExtra("Address");
                applyAddress(address, false);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocationPermission() {

        // When permission is already granted, no dialog is shown. If the map is not ready yet,
        // onMapReady enables the my-location layer later.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locationPermitted = true;
            if (mapReady) {
                enableMyLocation();
            }

            return;
        }

        // Dexter shows the system permission dialog and reports back through the listener below.
        Dexter.withActivity(getActivity()).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(
                new PermissionListener() {

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        locationPermitted = true;
                        if (mapReady) {
                            enableMyLocation();
                        }

                        // Also starts app-wide location tracking, which the already-granted branch
                        // above does not do.
                        App.getInstance().startLocationTracking();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Skipped after onDestroy, so no dialog is shown for a fragment that is
                        // gone.
                        if (!destroyed) {
                            CommonUtils.showPermissionRationale(getActivity(), "Permission Required!", "Location permission is required");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues straight to the system prompt without a custom rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(LayoutResources.fragment_map_special_ride, container, false);

        // Strings are resolved here, once the fragment has a context. Callbacks, toasts and button
        // labels below use them.
        checkConnectionMessage = getString(StringResources.check_connection);
        connectionErrorMessage = getString(StringResources.connection_error);
        noCoverageMessage = getString(StringResources.no_coverage);
        unnamedRoadName = getString(StringResources.unnamed_road);
        confirmLabel = getString(StringResources.confirm);
        confirmPickupLabel = getString(StringResources.confirm_pickup);
        confirmDropOffLabel = getString(StringResources.confirm_dropOff);
        selectPickupHint= getString(StringResources.select_pickup_location);
        selectDropOffHint= getString(StringResources.select_dropoff_location);
        selectLocationHint= getString(StringResources.select_location);
        noCabsMessage=getString(StringResources.no_available_cabs_message);

        mapLayout = rootView.findViewById(ViewIds.layout_map);
        currentLocationLayout = rootView.findViewById(ViewIds.layout_currentLocation);
        markerWindowText = rootView.findViewById(ViewIds.textView_markerWindow);
        currentMarkerLayout = rootView.findViewById(ViewIds.layout_currentMarker);
        progressBar = rootView.findViewById(ViewIds.progressBar_currentLocation);
        tripCard = rootView.findViewById(ViewIds.cardView_trip);
        legsView = rootView.findViewById(ViewIds.legsView);
        dropOffNextButton = rootView.findViewById(ViewIds.dropOffNext);
        myLocationButton = rootView.findViewById(ViewIds.button_myLocation);
        progressLayout = rootView.findViewById(ViewIds.layout_progress);

        // setupViews must run after the views above are bound. It also reads mode and
        // pendingCoordinates, which onCreate set.
        setupViews();
        // The map arrives asynchronously in onMapReady; until then map is null.
        initMapFragment();
        progressLayout.setVisibility(loading ? View.VISIBLE : View.GONE);

        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Asks again on every start until permission is granted.
        if (!locationPermitted) {
            requestLocationPermission();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {

        this.map = map;
        // setupMap creates the pickup and drop-off markers and registers the camera listeners.
        // observeLayout(false) sets the map padding from the trip card's position without fitting
        // a route.
        setupMap();
        observeLayout(false);
        if (locationPermitted) {
            enableMyLocation();
        }

        // From here on, a later permission grant enables the layer directly; before this point,
        // the check just above does it.
        mapReady = true;

        // With queued coordinates, the centre pin is hidden and the first entry (selectedIndex is
        // still 0) is geocoded with setAsCurrent true. Its result calls commitLeg, which chains
        // through the rest.
        if (pendingCoordinates != null && !pendingCoordinates.isEmpty()) {
            currentLocationLayout.setVisibility(View.GONE);
            Log.d("insideAddLocation", "" + pendingCoordinates.get(selectedIndex));
            lookupAddress(pendingCoordinates.get(selectedIndex), true, null);
        } else {
            Log.d("insideAddLocation2", "setFocusCoordinateAndZoomLevel");
            // Otherwise the camera is centred, and the camera idle that follows triggers the first
            // reverse-geocode.
            addFirstLegIfNeeded();
        }
    }

    /**
     * Centres the camera only and adds no leg. It uses the best or last known GPS or network fix
     * when permitted, falls back to AppConstants.cairoCenter, and uses ZOOM in both cases.
     */
    private void addFirstLegIfNeeded() {
        Location location = null;

        if (locationPermitted) {
            location = locationHelper.getBestLocation();
            if (location == null) {
                location = locationHelper.getLastKnownLocation(new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER});
            }
        }

        if (location != null) {
            focusCoordinate = new Coordinate(location.getLatitude(), location.getLongitude());
            zoomLevel = ZOOM;

        } else {
            focusCoordinate = AppConstants.cairoCenter;
            zoomLevel = ZOOM;
        }
        if (focusCoordinate != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(focusCoordinate.toLatLng(), zoomLevel));
        }
    }

    /**
     * Tries the helper's latest fix, then its best fix, then the last known GPS or network fix.
     * Returns null when none exists or a lookup throws. onCreate calls it before any map or
     * permission handling.
     */
    private Coordinate lastKnownCoordinate() {
        Coordinate coordinate = null;
        Location location = null;

        try {
            if (locationHelper != null) {
                location = locationHelper.getLatestLocation();
                if (location == null) {
                    location = locationHelper.getBestLocation();
                    if (location == null) {
                        location = locationHelper.getLastKnownLocation(new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER});
                    }
                    if (location != null) {
                        coordinate = new Coordinate(location.getLatitude(), location.getLongitude());
                    }
                } else {
                    coordinate = new Coordinate(location.getLatitude(), location.getLongitude());
                }
            }
        } catch (Exception e) {
            Log.d("deepLinkLocation", "" + e.getMessage());
        }
        return coordinate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;

        tripsSource.cancelTasks();
        locationsSource.cancelTasks();
        driversSource.cancelTasks();


        if (locationPermitted) {
            // Matches the listener added in startLocationUpdates, which also passed null. It is
            // only attempted when permission was granted.
            locationHelper.removeListener(null);
        }

        super.onDestroy();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @SuppressWarnings("MissingPermission")
    private void enableMyLocation() {

        // Returns silently when neither fine nor coarse location is granted, since
        // setMyLocationEnabled requires one of them.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Shows the device's location dot. The built-in button stays off (see setupMap), and
        // myLocationButton is used instead.
        map.setMyLocationEnabled(true);

        startLocationUpdates();
    }

    private void startLocationUpdates() {

        String[] providers = new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

        // Registers GPS and network updates with the helper; onDestroy removes the listener.
        locationHelper.addListener(providers, null);
    }

    @Override
    public void onCameraMoveStarted(int reason) {

        // Acts only during map picking, and is skipped while the map is not initialized or intent
        // coordinates are queued. In NEW mode it stops mattering once two legs exist, since moving
        // the map no longer picks a leg. SINGLE_SELECTION always resets.
        if (mapInitialized) {
            if (pendingCoordinates == null || pendingCoordinates.isEmpty()) {
                if (mode == Mode.NEW) {
                    if (onDemandRide.getLegs().size() < 2) {
                        // The in-flight lookup for the old centre is dropped, the pin shrinks
                        // back, the address bubble hides, and confirming is blocked until the next
                        // lookup from onCameraIdle succeeds.
                        cancelAddressLookup();
                        setLoading(false);
                        markerWindowText.setVisibility(View.GONE);
                        dropOffNextButton.setEnabled(false);
                    }
                } else {
                    cancelAddressLookup();
                    setLoading(false);

                    markerWindowText.setVisibility(View.GONE);
                    dropOffNextButton.setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onCameraIdle() {

        if (mapInitialized) {
            if (pendingCoordinates == null || pendingCoordinates.isEmpty()) {
                // Mode is tested first because onDemandRide is null in SINGLE_SELECTION. In NEW
                // mode the centre is geocoded only while fewer than two legs exist.
                if (mode == Mode.SINGLE_SELECTION || onDemandRide.getLegs().size() < 2) {
                    setLoading(true);
                    // The camera target becomes a fresh currentLeg. setAsCurrent false keeps the
                    // full-screen overlay hidden and sends errors to the bubble instead of a
                    // toast.
                    lookupAddress(new Coordinate(map.getCameraPosition().target), false, null);
                }
            }
        } else {
            // Swallows the next idle event, normally the end of applyAddress's camera animation,
            // and re-arms both listeners.
            mapInitialized = true;
        }
    }

    private void cancelAddressLookup() {
        if (addressTask != null) {
            addressTask.cancel();
        }
    }

    private void setLoading(boolean loading) {

        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);

        // Loading enlarges the centre-pin layout from the space_20 by space_36 dimensions to
        // space_30 by space_54, so the spinner fits.
        int layoutWidth = loading ? DimenResources.space_30 : DimenResources.space_20;
        int layoutHeight = loading ? DimenResources.space_54 : DimenResources.space_36;

        ViewGroup.LayoutParams layoutParams = currentMarkerLayout.getLayoutParams();

        layoutParams.width = getResources().getDimensionPixelSize(layoutWidth);
        layoutParams.height = getResources().getDimensionPixelSize(layoutHeight);

        // Needed for the changed width and height to take effect.
        currentMarkerLayout.requestLayout();
    }

    private void lookupAddress(Coordinate coordinate, boolean setAsCurrent, Address rideHandler) {
        try {
            // Every lookup starts a new empty Leg, so the result fills that leg rather than one
            // already stored in the ride. A synchronous failure only shows a toast.
            currentLeg = new Leg();
            requestAddress(coordinate, setAsCurrent, rideHandler);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Fail to get address", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the directions request from the committed legs: the first leg is the origin, the last
     * is the destination, and the ones between are waypoints in order. For four legs, legs 1 and 2
     * become waypoints; for two legs, waypoints stays null.
     */
    private void requestDirections() {

        setRouteLoading(false);
        dropOffNextButton.setVisibility(View.VISIBLE);
        // Confirm stays disabled until DirectionsTask has drawn a route.
        dropOffNextButton.setEnabled(false);

        if (markers != null){
            for (MarkerHolder markerHolder: markers){
                markerHolder.getMarker().remove();
            }
            markers = null;
        }

        String apiKey = getActivity().getResources().getString(StringResources.google_api);
        List<Leg> legs = onDemandRide.getLegs();
        Leg pickupLeg = (Leg) legs.get(0);
        Leg dropoffLeg = (Leg) legs.get(legs.size() - 1);
        Coordinate origin = pickupLeg.getGeo().getCenterPoint();
        Coordinate destination = dropoffLeg.getGeo().getCenterPoint();

        List<Coordinate> waypoints = null;
        if (legs.size() > 2) {
            waypoints = new ArrayList<>();
            for (int i = 1; i < legs.size() - 1; i++) {
                waypoints.add(legs.get(i).getGeo().getCenterPoint());
            }
        }

        // Cancelling the previous task makes its late result return early, so only the newest
        // route is drawn.
        if (directionsTask != null) {
            directionsTask.cancel();
        }

        directionsTask = new DirectionsTask();
        locationsSource.getDirections(apiKey, true, origin, destination, waypoints, "now", directionsTask);

    }

    private void requestAddress(Coordinate coordinate, boolean setAsCurrent, Address rideHandler) {

        // Lookups with setAsCurrent true (intent coordinates) show the full-screen overlay;
        // AddressLookupTask hides it when any non-cancelled result arrives.
        if (setAsCurrent) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        String apiKey = getActivity().getResources().getString(StringResources.google_api);
        // The country of the default locale is sent along with the coordinate.
        String country = Locale.getDefault().getCountry();

        if (addressTask != null) {
            addressTask.cancel();
        }

        addressTask = new AddressLookupTask(coordinate, setAsCurrent, rideHandler);
        locationsSource.getAddress(apiKey, country, true, coordinate, addressTask);
    }

    private void setupViews() {

        dropOffNextButton.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);

        // In NEW mode both rows start with an action button, and the pickup row blinks to show
        // which location is being picked. The confirm button starts as confirm-pickup.
        if (mode == Mode.NEW) {
            legsView.setActionButtonVisible(true, 0);
            legsView.setActionButtonVisible(true, 1);
            legsView.setActionIcon("\ue92a", 0);
            legsView.setActionIcon("\ue92a", 1);

            legsView.setCallback(this);
            legsView.setDisableClick(false);

            dropOffNextButton.setText(confirmPickupLabel);
            legsView.startLegBlink(0);
        } else {
            // Single selection has no legs to show, so the trip card is hidden.
            tripCard.setVisibility(View.GONE);
        }

        // The GPS prompt appears only when the map will be used for picking, not when coordinates
        // came from the intent.
        if (!locationHelper.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (pendingCoordinates == null || pendingCoordinates.isEmpty())
                showGpsDisabledDialog();
        }
    }

    private void initMapFragment() {

        // Looks in the fragment's own manager first, then in the child manager. If neither holds
        // the map, getMapAsync is never called and onMapReady never runs.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(ViewIds.map);
        if (mapFragment == null) {
            mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(ViewIds.map);
        }

        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    public void setupMap() {

        // Set here so the camera move from addFirstLegIfNeeded already triggers a lookup when it
        // ends.
        mapInitialized = true;
        int bubbleColor = ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary);
        int MARKER_COLOR = ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary);
        // The two holders fill the pickup and drop-off slots made in onCreate; commitLeg later
        // positions them and makes them visible.
        MarkerHolder currentHolder = MapUtils.createMarker(getActivity(), map, null, false, bubbleColor, false, false, false, 0);
        MarkerHolder oldMarker = MapUtils.createMarker(getActivity(), map, null, false, MARKER_COLOR, false, false, false, 0);
        markerList.set(0, currentHolder);
        markerList.set(1, oldMarker);


        // The built-in button is replaced by myLocationButton, which keeps the current zoom when
        // it is 14 or more.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), RawResources.map_silver_style));
        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraIdleListener(this);
    }

    private void setRouteLoading(boolean loading) {

        if (loading) {

        } else {

        }
    }

    @Override
    public void onClick(View view) {

        // The tap does nothing unless permission is granted and a latest fix exists.
        if (view == myLocationButton) {
            if (locationPermitted) {
                Location location = locationHelper.getLatestLocation();
                if (location != null) {
                    float zoomLevel = map.getCameraPosition().zoom;
                    // A zoom below 14 jumps to ZOOM: at 12 the camera goes to 16, while at 15 it
                    // stays at 15.
                    zoomLevel = zoomLevel < 14 ? ZOOM : zoomLevel;
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
                }
            }

        } else if (view == dropOffNextButton) {
            // Single selection hands back whatever the last successful lookup wrote into
            // currentLeg, and then closes the activity.
            if (mode == Mode.SINGLE_SELECTION) {
                returnAddress(currentLeg);
            } else {
                // The branch follows the number of committed legs. With none, the pickup is
                // committed at selectedIndex. With one, the drop-off is committed into the row
                // LegsView reports as the last empty one. With exactly two, the business setting
                // is loaded before the picker opens.
                if (onDemandRide.getLegs().size() == 0) {
                    markerWindowText.setVisibility(View.GONE);
                    commitLeg();
                } else if (onDemandRide.getLegs().size() == 1) {
                    selectedIndex = legsView.getLastEmptyIndex();
                    commitLeg();
                } else if (onDemandRide.getLegs().size() == 2) {
                    loadBcSetting();
                }
            }

        }

    }

    private void fitRoute() {

        if (routePoints != null && routePoints.size() > 0) {

            // Top padding is 120, and the bottom padding mapTopPadding covers the map below the
            // trip card's top edge, as computed in observeLayout.
            map.setPadding(40, 120, 40, mapTopPadding);
            MapUtils.moveCameraToBounds(map, routePoints, 0, 16);
        }
    }

    /**
     * Stores currentLeg at selectedIndex and places its marker. It then either geocodes the next
     * queued intent coordinate or, once the queue is done, requests directions when two or more
     * legs exist.
     */
    private void commitLeg() {

        // The order is one-based: slot 0 becomes order 1.
        currentLeg.setOrder(selectedIndex + 1);

        if (onDemandRide.getLegs().size() == 0) {
            dropOffNextButton.setEnabled(false);

        }

        legsView.setAddress(currentLeg.getAddress(), selectedIndex);

        // An index inside the list replaces an existing leg, such as a re-searched stop; otherwise
        // the leg is appended.
        if (selectedIndex < onDemandRide.getLegs().size()) {
            onDemandRide.getLegs().set(selectedIndex, currentLeg);

        } else {
            onDemandRide.getLegs().add(currentLeg);
            legsView.setActionButtonsVisible(true);
            // Stops can be added while fewer than five legs exist: after the fourth leg the add
            // button shows, and after the fifth it is hidden.
            boolean enableAddButton = onDemandRide.getLegs().size() < 5;
            legsView.setActionButtonVisible(enableAddButton, 1);
        }

        // A null slot comes from "add stop" in onActionClick, or is appended here for a deep-link
        // leg beyond the first two. When the new leg is last, the
        // previous last marker is recoloured. selectedIndex - 1 is safe because slot 0 is always
        // filled by setupMap.
        if (selectedIndex >= markerList.size()) {
            markerList.add(null);
        }
        if (markerList.get(selectedIndex) == null) {
            int bubbleColor = ColorResources.colorPrimary;
            if (selectedIndex == onDemandRide.getLegs().size() - 1) {
                bubbleColor = ColorHelper.resolveColor(getActivity(), bubbleColor);
                MarkerHolder oldMarkerHolder = (MarkerHolder) markerList.get(selectedIndex - 1);
                MarkerView oldMarkerView = oldMarkerHolder.getMarkerView();
                oldMarkerView.setIconColor(bubbleColor);
                bubbleColor = ColorResources.colorPrimary;
                MapUtils.setMarkerIcon(oldMarkerHolder.getMarker(), oldMarkerView);
            }
            bubbleColor = ColorHelper.resolveColor(getActivity(), bubbleColor);
            MarkerHolder holder = MapUtils.createMarker(getActivity(), map, null, true, bubbleColor, false, false, false, 0);
            markerList.set(selectedIndex, holder);
        }

        MarkerHolder markerHolder = (MarkerHolder) markerList.get(selectedIndex);
        Marker marker = markerHolder.getMarker();

        // The marker takes the leg's centre point, so currentLeg must have a Geo with a centre by
        // now, as AddressLookupTask sets for geocoded legs.
        marker.setPosition(currentLeg.getGeo().getCenterPoint().toLatLng());
        marker.setVisible(true);

        // With more intent coordinates queued, the next one is geocoded into the next slot. Its
        // result calls commitLeg again, so the queue is committed one leg per round trip.
        if (pendingCoordinates != null && selectedIndex + 1 < pendingCoordinates.size()) {
            ++selectedIndex;
            lookupAddress(pendingCoordinates.get(selectedIndex), true, null);
        } else {
            // Clearing the queue lets the camera listeners pick locations again.
            pendingCoordinates = null;

            if (onDemandRide.getLegs().size() >= 2) {
                // The centre pin is hidden because the map no longer picks legs. Confirm gets its
                // final label, row 0's action icon is switched, and row 1's action button is
                // hidden.
                currentLocationLayout.setVisibility(View.GONE);
                requestDirections();

                dropOffNextButton.setText(confirmLabel);
                legsView.setActionIcon("\ue921", 0);
                legsView.setActionButtonVisible(false, 1);

            } else {
                progressLayout.setVisibility(View.GONE);
            }
        }
        // A single committed leg means the drop-off is next: the label changes to confirm drop-off
        // and the second row blinks.
        if (onDemandRide != null && onDemandRide.getLegs() != null && (onDemandRide.getLegs().size() == 1)) {
            String pickupConfirmLabel = confirmDropOffLabel;
            dropOffNextButton.setText(pickupConfirmLabel);
            legsView.startLegBlink(1);
        }
    }

    @Override
    public void onAddressClick(int legIndex) {

        openSearchForLeg(legIndex);
    }

    @Override
    public void onActionClick(int legIndex) {

        // With fewer than two legs, every action opens the search for that row.
        if (onDemandRide.getLegs().size() >= 2) {

            if (legIndex == 0) {
                // Reverses the trip. Legs and markers are reversed together so markerList stays
                // parallel, and orders are renumbered: A, B, C with orders 1, 2, 3 becomes C, B, A
                // with orders 1, 2, 3. The route is then fetched again.
                legsView.swapAddresses();

                Collections.reverse(onDemandRide.getLegs());
                Collections.reverse(markerList);
                for (int i = 0; i < onDemandRide.getLegs().size(); i++) {
                    ((Leg) onDemandRide.getLegs().get(i)).setOrder(i + 1);
                }

                MarkerHolder pickupHolder = (MarkerHolder) markerList.get(0);
                MarkerView pickupMarkerView = pickupHolder.getMarkerView();
                MarkerHolder dropoffHolder = (MarkerHolder) markerList.get(markerList.size() - 1);
                MarkerView dropoffMarkerView = dropoffHolder.getMarkerView();
                pickupMarkerView.setIconColor(ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary));
                dropoffMarkerView.setIconColor(ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary));
                // The new last marker's info window is hidden, and both end icons are redrawn with
                // their colours.
                dropoffMarkerView.setWindowVisible(false);
                MapUtils.setMarkerIcon(pickupHolder.getMarker(), pickupMarkerView);
                MapUtils.setMarkerIcon(dropoffHolder.getMarker(), dropoffMarkerView);

                MapUtils.removePolylines(routePolyline);
                progressLayout.setVisibility(View.VISIBLE);
                requestDirections();

                return;
            }

            if (legIndex == 1) {
                // Index 1 adds a stop: an empty marker slot and an empty LegsView row are
                // appended, and confirm is disabled until the stop is committed and a new route is
                // drawn. observeLayout(true) re-measures the grown trip card and refits the route.
                markerList.add(null);

                dropOffNextButton.setEnabled(false);
                legsView.setActionButtonsVisible(false);
                legsView.addLeg(null, "\ue970", true, true, null);
                observeLayout(true);

            } else {
                // Any other index removes that row. observeLayout refits straight away only when
                // the row was never committed, because removing a committed leg requests a new
                // route instead, and that route fits the camera when it arrives.
                dropOffNextButton.setEnabled(true);
                legsView.setActionButtonsVisible(true);
                legsView.removeLeg(legIndex);
                observeLayout(legIndex >= onDemandRide.getLegs().size());

                if (legIndex < onDemandRide.getLegs().size()) {
                    onDemandRide.getLegs().remove(legIndex);

                    MarkerHolder currentPickupHolder = (MarkerHolder) markerList.get(0);
                    MarkerView pickupMarkerView = currentPickupHolder.getMarkerView();
                    pickupMarkerView.setWindowVisible(false);
                    MapUtils.setMarkerIcon(currentPickupHolder.getMarker(), pickupMarkerView);

                    // The holder is read before markerList.remove below, so the index still points
                    // at the removed leg's marker.
                    MarkerHolder removedHolder = (MarkerHolder) markerList.get(legIndex);
                    removedHolder.getMarker().remove();

                    MapUtils.removePolylines(routePolyline);
                    progressLayout.setVisibility(View.VISIBLE);
                    requestDirections();
                }
                // Runs for committed and uncommitted rows alike, so markerList drops the slot
                // either way.
                markerList.remove(legIndex);
            }

        } else {
            openSearchForLeg(legIndex);
        }
    }

    @Override
    public void onEditClick(int legIndex) {

        // Remembers the row, so the AddressDialog result (request code 0) edits that leg's text.
        selectedIndex = legIndex;
        Leg leg = (Leg) onDemandRide.getLegs().get(legIndex);
        showAddressDialog(leg.getAddress());
    }

    private void openSearchForLeg(int legIndex) {
        // The index may be one past the last leg, meaning a new leg; larger indices are ignored.
        if (legIndex <= onDemandRide.getLegs().size()) {
            selectedIndex = legIndex;

            String hint;
            // The hint follows the slot: 0 is pickup, the last existing leg is drop-off, and
            // others get the generic hint. With one leg, index 1 is past the end and gets the
            // generic hint; with two legs, it gets the drop-off hint.
            if (selectedIndex == 0) {
                hint = selectPickupHint;
            } else if (selectedIndex == onDemandRide.getLegs().size() - 1) {
                hint = selectDropOffHint;
            } else {
                hint = selectLocationHint;
            }
            boolean chooseOnMap = true;
            // Choosing on the map is offered except for slots beyond 1 while fewer than two legs
            // exist.
            if (selectedIndex != 0 && selectedIndex != 1 && onDemandRide.getLegs().size() < 2) {
                chooseOnMap = false;
            }

            Landmark initLandmark = null;
            // An existing leg pre-fills the search through a Landmark built from it.
            if (selectedIndex < onDemandRide.getLegs().size()) {
                Leg leg = (Leg) onDemandRide.getLegs().get(selectedIndex);
                initLandmark = new Landmark(leg);
            }
            openAddressSearch(hint, chooseOnMap, initLandmark);
        }
    }

    private void openAddressSearch(String hint, boolean chooseOnMap, Landmark preFillLandmark) {
        Intent intent = new Intent(getActivity(), BCSearchAddressActivity.class);
        intent.putExtra("Title", hint);
        intent.putExtra("ChooseOnMap", chooseOnMap);
        intent.putExtra("Landmark", preFillLandmark);

        // Request code 1 sends the result to the applyAddress branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void openDateTimePicker(String minDateTime) {

        // Started without a result, so this screen stays beneath the picker; the ride and its legs
        // travel in the "onDemandRideData" extra.
        Intent intent = new Intent(getActivity(), BCChooseDateTimeActivity.class);
        intent.putExtra("enableMultiSelection", false);
        intent.putExtra("enableTimeSelection", true);
        intent.putExtra("maxDays", -1);
        intent.putExtra("minDateTime", minDateTime);
        intent.putExtra("onDemandRideData", onDemandRide);
        startActivity(intent);
    }

    private void showAddressDialog(String address) {

        Bundle bundle = new Bundle();
        bundle.putString("Address", address);

        AddressDialog dialog = new AddressDialog();
        // The target fragment with request code 0 is how the dialog's edited text reaches
        // onActivityResult.
        dialog.setTargetFragment(this, 0);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "AddressDialog");
    }

    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        builder.setTitle("Error!");
        builder.setMessage(errorMessage);
        builder.setPositiveButton(getString(StringResources.ok), null);
        builder.create().show();
    }

    private void observeLayout(final boolean autoFit) {

        // Each listener removes itself on its first call, so each runs once, after the next layout
        // pass.
        mapLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                mapLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Frames all queued intent coordinates at once while they are still being
                // geocoded.
                if (pendingCoordinates != null && !pendingCoordinates.isEmpty()) {
                    List<LatLng> points = new ArrayList<>();

                    for (Coordinate coordinate : pendingCoordinates) {
                        points.add(coordinate.toLatLng());
                    }

                    MapUtils.moveCamera(map, points, 0, 18, true);

                }
            }
        });

        tripCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                tripCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // mapTopPadding is the height of the map below the trip card's top edge plus 20
                // px: a 1600 px map with the card starting at 1200 gives 420.
                mapTopPadding = mapLayout.getHeight() - tripCard.getTop() + 20;
                map.setPadding(40, mapTopPadding, 40, mapTopPadding);

                // Only callers that changed the legs without requesting a new route ask for the
                // refit.
                if (autoFit) {
                    fitRoute();
                }
            }
        });
    }

    private void applyAddress(Address address, boolean setAsCurrent) {
        // Puts a searched address into the current slot. With fewer than two legs, the pin is
        // reset as in onCameraMoveStarted.
        if (onDemandRide.getLegs().size() < 2) {
            setLoading(false);
            markerWindowText.setVisibility(View.GONE);
            dropOffNextButton.setEnabled(false);
        }

        // Makes the next camera idle, after the animation below, skip its lookup, which would
        // otherwise replace the chosen address with a geocoded one.
        mapInitialized = false;
        currentLeg = new Leg(address);

        Coordinate coordinate = address.getGeo().getCenterPoint();
        if (coordinate != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate.toLatLng(), 15));
        }

        // Only slot 0's info window is hidden, whichever slot is being set.
        MarkerHolder currentHolder = (MarkerHolder) markerList.get(0);
        MarkerView currentMarkerView = currentHolder.getMarkerView();
        currentMarkerView.setWindowVisible(false);
        MapUtils.setMarkerIcon(currentHolder.getMarker(), currentMarkerView);

        // Every caller passes false, so the address is committed directly at selectedIndex.
        if (setAsCurrent) {
            lookupAddress(coordinate, true, address);
        } else {
            commitLeg();
        }
    }

    private void returnAddress(Address address) {

        Intent data = new Intent();
        data.putExtra("Address", address);
        // The caller receives the address through its own onActivityResult, since this activity
        // finishes right after.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private void showGpsDisabledDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            public void onClick(final DialogInterface dialog, final int id) {

                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", null);
        AlertDialog alert = builder.create();
        // Touching outside the dialog does not dismiss it.
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * NEW builds a full ride; SINGLE_SELECTION returns one geocoded address to the caller.
     */
    public enum Mode {
        NEW, SINGLE_SELECTION
    }

    /**
     * Fetches the business-corporate setting to work out the earliest bookable time, then opens
     * the picker.
     */
    private void loadBcSetting() {
        progressLayout.setVisibility(View.VISIBLE);
        businessCorpSource.getBCSetting(new DataCallback() {
            boolean canceled = false;

            @Override
            public void cancel() {
                this.canceled = true;
            }

            @Override
            public void onComplete(Result result) {
                // The result is ignored once the fragment is destroyed, because handling it would
                // show a dialog or start an activity.
                if (!canceled && !destroyed) {
                    progressLayout.setVisibility(View.GONE);
                    if (!result.isSuccessful() || result.getData() == null) {
                        List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                        String errorMessage = null;
                        if (errors != null && !errors.isEmpty()) {
                            errorMessage = errors.get(0).getDescription();
                        }
                        // Falls back to the generic message when there are no errors or the first
                        // error has no description.
                        if (errorMessage == null || errorMessage.isEmpty()) {
                            errorMessage = getString(StringResources.general_error_message);
                        }

                        showErrorDialog(errorMessage);

                    } else {
                        BusinessCorpSetting bcSetting = (BusinessCorpSetting) result.getData();
                        Integer pickupTime = bcSetting.getMinTimeToBookOnDemand();
                        // getMinTimeToBookOnDemand is passed to CommonUtils.addHoursToCurrentTime,
                        // and the returned string becomes the picker's minimum date-time.
                        String minTimeString = CommonUtils.addHoursToCurrentTime(pickupTime);

                        openDateTimePicker(minTimeString);
                    }
                }
            }
        });
    }

    /**
     * Receives the directions result. A cancelled instance ignores its result, which
     * requestDirections relies on when it replaces the task.
     */
    private class DirectionsTask implements DataCallback {

        private boolean canceled;

        public DirectionsTask() {

        }

        public void cancel() {

            canceled = true;
        }

        @Override
        public void onComplete(Result result) {

            if (canceled) {
                return;
            }

            if (result.isSuccessful()) {

                List<Route> routes = (List<Route>) result.getData();
                if (routes != null && !routes.isEmpty()) {

                    // Only the first route is drawn.
                    Route route = routes.get(0);
                    String polyLineRoute = route.getOverview_polyline().getPoints();
                    Leg pickupLeg = (Leg) onDemandRide.getLegs().get(0);
                    Leg dropOffLeg = (Leg) onDemandRide.getLegs().get(onDemandRide.getLegs().size() - 1);

                    int colorStart = ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary);
                    int colorEnd = ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary);

                    routePoints = MapUtils.decodePolyline(polyLineRoute);
                    // The decoded line is extended with the exact pickup and drop-off points, so
                    // it starts and ends on those markers.
                    routePoints.add(0, pickupLeg.getGeo().getCenterPoint().toLatLng());
                    routePoints.add(dropOffLeg.getGeo().getCenterPoint().toLatLng());

                    // Old polylines are removed before the new one is drawn, so only one route is
                    // on the map; both gradient ends use the primary colour.
                    MapUtils.removePolylines(routePolyline);
                    routePolyline = MapUtils.drawGradientPolyline(map, routePoints, 5, colorStart, colorEnd);

                    fitRoute();
                    // Confirm becomes usable only here, after a route exists.
                    dropOffNextButton.setEnabled(true);

                } else {
                    // A successful response with no routes is reported as a connection error.
                    Toast.makeText(getActivity(), "" + connectionErrorMessage, Toast.LENGTH_SHORT).show();
                }

                progressLayout.setVisibility(View.GONE);

            } else {

                List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                // Uses the first error's description, or the connection message when the error
                // list is null or empty.
                String errorMessage = errors == null || errors.isEmpty() ? connectionErrorMessage : ((com.draledor.londoncab.model.Error) errors.get(0)).getDescription();
                Toast.makeText(getActivity(), "" + errorMessage, Toast.LENGTH_SHORT).show();
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Receives a reverse-geocode result for target and writes it into the currentLeg field as it
     * stands when the result arrives. requestAddress cancels any older task, so only the newest
     * result lands.
     */
    private class AddressLookupTask implements DataCallback {

        private Coordinate target;
        private boolean showErrorToast;
        private Address address;
        private boolean cancelled;


        public AddressLookupTask(Coordinate target, boolean setAsCurrent, Address rideHandler) {

            this.target = target;
            // Lookups with setAsCurrent true report failures by toast; map-gesture lookups report
            // them in the bubble above the pin.
            this.showErrorToast = setAsCurrent;
            this.address = rideHandler;
        }

        public void cancel() {

            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {

            if (cancelled) {
                return;
            }

            // The full-screen overlay is hidden for every non-cancelled result, success or
            // failure.
            progressLayout.setVisibility(View.GONE);

            if (result.isSuccessful()) {

                // The name falls back to the unnamed-road text when there is no result or the
                // first formatted address is empty.
                String addressName = unnamedRoadName;

                List<com.draledor.londoncab.model.beans.geocoder.Result> addressResults = (List<com.draledor.londoncab.model.beans.geocoder.Result>) result.getData();

                if (addressResults != null && !addressResults.isEmpty()) {

                    addressName = addressResults.get(0).getFormatted_address();
                    if (addressName == null || addressName.isEmpty()) {
                        addressName = unnamedRoadName;
                    }
                }

                // A leg from lookupAddress has no Geo yet, so one is created before the centre
                // point is set.
                if (currentLeg.getGeo() == null) {
                    currentLeg.setGeo(new Geo());
                }

                currentLeg.getGeo().setCenterPoint(target);
                currentLeg.setName(addressName);
                currentLeg.setAddress(addressName);

                // Intent coordinates are committed straight away. Map picking instead shows the
                // name in the bubble, enables confirm and may auto-commit the first pickup.
                if (pendingCoordinates != null && !pendingCoordinates.isEmpty()) {
                    commitLeg();
                } else {
                    markerWindowText.setText(addressName);
                    markerWindowText.setVisibility(View.VISIBLE);
                    dropOffNextButton.setEnabled(true);
                    autoCommitFirstLeg();
                }

                setLoading(false);

            } else {
                List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                String message = errors == null || errors.isEmpty() ? connectionErrorMessage : errors.get(0).getDescription();
                // Any failure ends the intent-coordinate chain and returns to map picking.
                pendingCoordinates = null;

                if (showErrorToast) {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);

                } else {
                    setLoading(false);
                    markerWindowText.setText(message);
                    markerWindowText.setVisibility(View.VISIBLE);

                    dropOffNextButton.setEnabled(false);
                }

                // After a failure, the first leg is no longer committed automatically; the user
                // must confirm it.
                autoAdvance = false;
            }
        }
    }

    /**
     * In NEW mode, the first successful map lookup commits the pickup once without a tap, provided
     * no leg exists yet and selectedIndex is 0. In SINGLE_SELECTION, autoAdvance is false and
     * onDemandRide is null, so nothing happens.
     */
    private void autoCommitFirstLeg() {
        if (selectedIndex == 0) {
            if (onDemandRide != null && onDemandRide.getLegs() != null && onDemandRide.getLegs().isEmpty() && autoAdvance) {
                markerWindowText.setVisibility(View.GONE);
                commitLeg();
                autoAdvance = false;
            }
        }
    }


}
