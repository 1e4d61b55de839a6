/*
 * Lets the user pick one or more trip locations on a Google map, either by panning the camera
 * under a fixed centre marker or through search and airport pickers. It then either returns a
 * single address to the calling activity or builds a multi-leg trip with a drawn route. The
 * SelectionMode read from the launch intent in onCreate steers most branches. When the camera
 * stops, an area lookup (AreaRequest) runs; if the point has coverage it chains to a
 * reverse-geocode (AddressRequest). confirmLocation then stores selectedLeg in the trip's legs at
 * selectedIndex, places its marker and, once two or more legs exist, requests directions
 * (DirectionsRequest) to draw the route. Coordinates passed in the intent are queued in
 * pendingCoordinates and walked through the same chain one at a time. Camera-driven lookups are
 * suppressed until that queue is cleared. Each request kind keeps only its latest callback, and
 * replacing one flags the old one so its late result is dropped.
 */
package com.draledor.londoncab.ui.chooselocations.select_location_on_map;

import markers.MarkerHolder;

import app.integration.AnalyticsTracker;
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
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.draledor.londoncab.model.CustomCallBack;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.booking.CheckingAddressGovernorate;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.directions.Route;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.locations.Geo;
import com.draledor.londoncab.model.beans.places.Address;
import com.draledor.londoncab.model.beans.places.Airport;
import com.draledor.londoncab.model.beans.places.Area;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.network.TripLegsAreaCoverage;
import com.draledor.londoncab.model.source.DriversDataSource;
import com.draledor.londoncab.model.source.LocationsDataSource;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.chooselocations.airport.ChooseAirportFragment;
import com.draledor.londoncab.ui.chooselocations.map.AddressDialog;
import com.draledor.londoncab.ui.chooselocations.map.MapActivity;
import com.draledor.londoncab.ui.chooselocations.search.SearchLocationActivity;
import com.draledor.londoncab.ui.landmarks.saved.SavedLandmarksActivity;
import com.draledor.londoncab.ui.views.airports.TerminalView;
import com.draledor.londoncab.ui.views.map.MarkerView;
import com.draledor.londoncab.ui.views.trip.LegsView;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as click, map-ready, camera, legs-view and airport listener, so all of those
 * callbacks land directly in the methods below.
 */
public class SelectLocationMapFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener, LegsView.LegsCallback, ChooseAirportFragment.AirportListener {

    /**
     * NEW starts an empty trip, and BOOK_AGAIN reuses a passed trip with its booking fields
     * cleared. SINGLE_SELECTION, ADD and EDIT_ADDRESS pick one address to hand back. EDIT loads a
     * leg of a passed trip, and in that mode the next button does nothing.
     */
    public enum SelectionMode {NEW, SINGLE_SELECTION, BOOK_AGAIN, EDIT, EDIT_ADDRESS, ADD}

    /**
     * Receives the chosen leg when showLegEditor is in use, in place of finishing the activity
     * with a result.
     */
    public interface LegCallback {
        void onLegChosen(Leg leg);
    }

    /**
     * View references bound in onCreateView; they are rebound each time the view is recreated.
     */
    ViewGroup layoutMap;
    ViewGroup layoutAirports;
    ViewGroup layoutCurrentLocation;
    TextView markerWindowText;
    ViewGroup layoutCurrentMarker;
    ProgressBar progressCurrentLocation;
    CardView cardTrip;
    LegsView legsView;
    FancyButton nextButton;
    Button myLocationButton;
    CardView cardAirports;
    Button airportsButton;
    ViewGroup layoutProgress;
    TerminalView airportTerminalView;

    /**
     * Localized strings read once in onCreateView so the asynchronous callbacks can use them
     * without resource lookups.
     */
    String checkConnectionMessage;
    String connectionErrorMessage;
    String noCoverageMessage;
    String unnamedRoadName;
    String confirmLabel;
    String confirmPickupLabel;
    String pickupPrompt;
    String dropoffPrompt;
    String selectLocationPrompt;
    String noCabsMessage;


    private MapFragment mapFragment;
    private GoogleMap map;
    /**
     * Marker holders kept parallel to the trip's legs. Slots 0 and 1 are filled in setupMap,
     * further slots are appended as stops are added, and the list is reversed when the legs are
     * swapped.
     */
    private List legMarkers;
    private SelectionMode mode;
    private Coordinate initialEditCoordinate = null;
    boolean showSavedLandmarks = false;
    private LocationsDataSource locationsSource;
    private TripsDataSource tripsSource;
    private DriversDataSource driversSource;
    /**
     * Coordinates from the "Coordinates" intent extra, confirmed in order. While the list is
     * non-empty, the camera callbacks skip their lookups. It is set to null when the queue
     * finishes or any lookup fails.
     */
    private List pendingCoordinates;
    /**
     * Polylines of the route currently drawn; they are removed before each redraw or leg swap.
     */
    private List routePolyline;
    /**
     * Decoded route points with the origin and destination added at the ends; fitRouteBounds
     * frames the camera on them.
     */
    private List routePoints;
    private List directionMarkers;
    private AddressRequest addressRequest;
    private AreaRequest areaRequest;
    private DirectionsRequest directionsRequest;
    private LocationHelper locationHelper;
    /**
     * Permission may be granted before or after the map becomes ready. Each path calls
     * enableMyLocation only once both this flag and mapReady are true.
     */
    private boolean locationPermitted;
    private boolean mapReady;
    /**
     * Set to false just before a programmatic camera move in selectAddress. The next onCameraIdle
     * then re-arms it instead of geocoding the centre, and onCameraMoveStarted ignores moves while
     * it is false.
     */
    private boolean userMovingCamera;
    private float zoomLevel = 14.0F;
    private Coordinate focusCoordinate;
    private Trip trip;
    private Leg selectedLeg;
    /**
     * Index in the trip's legs that the next confirmed leg is written to; confirmLocation either
     * overwrites that slot or appends when it equals the leg count.
     */
    private int selectedIndex;
    private LegCallback legCallback;
    /**
     * In the leg editor, the first pick held after one press of the next button; a second press
     * hands selectedLeg to legCallback. Any user camera move clears it.
     */
    private Leg pendingLeg;
    /**
     * Stays -1 except in the leg editor, where it names the legs-view slot (0 or 1) the user still
     * has to fill; while set, the legs-view callbacks only react to that slot.
     */
    private int airportLegIndex = -1;
    private ChooseAirportFragment airportsFragment;
    private CheckingAddressGovernorate governorateCheck;
    /**
     * Distance from the trip card's top to the bottom of the map plus a margin, computed after
     * layout and used as map padding.
     */
    private int mapPaddingTop;
    /**
     * Leg position taken from the "LegIndex" extra (default 1); only EDIT mode reads it to pick
     * selectedLeg.
     */
    private int legIndex;
    /**
     * Set in onDestroy so the permission-denied callback does not show a dialog for a destroyed
     * fragment.
     */
    private boolean destroyed;
    private boolean progressShown;
    private int retryCount = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResources.fragment_map_select_location, container, false);

        checkConnectionMessage = getString(StringResources.check_connection);
        connectionErrorMessage = getString(StringResources.connection_error);
        noCoverageMessage = getString(StringResources.no_coverage);
        unnamedRoadName = getString(StringResources.unnamed_road);
        confirmLabel = getString(StringResources.confirm);
        confirmPickupLabel = getString(StringResources.confirm_pickup);
        pickupPrompt = getString(StringResources.select_pickup_location);
        dropoffPrompt = getString(StringResources.select_dropoff_location);
        selectLocationPrompt = getString(StringResources.select_location);
        noCabsMessage = getString(StringResources.no_available_cabs_message);

        layoutMap = (ViewGroup) view.findViewById(ViewIds.layout_map);
        layoutAirports = (ViewGroup) view.findViewById(ViewIds.layout_airports);
        layoutCurrentLocation = (ViewGroup) view.findViewById(ViewIds.layout_currentLocation);
        markerWindowText = (TextView) view.findViewById(ViewIds.textView_markerWindow);
        layoutCurrentMarker = (ViewGroup) view.findViewById(ViewIds.layout_currentMarker);
        progressCurrentLocation = (ProgressBar) view.findViewById(ViewIds.progressBar_currentLocation);
        cardTrip = (CardView) view.findViewById(ViewIds.cardView_trip);
        legsView = (LegsView) view.findViewById(ViewIds.legsView);
        nextButton = (FancyButton) view.findViewById(ViewIds.dropOffNext);
        myLocationButton = (Button) view.findViewById(ViewIds.button_myLocation);
        cardAirports = (CardView) view.findViewById(ViewIds.cardView_airports);
        airportsButton = (Button) view.findViewById(ViewIds.button_airports);
        layoutProgress = (ViewGroup) view.findViewById(ViewIds.layout_progress);
        airportTerminalView = (TerminalView) view.findViewById(ViewIds.airportTerminalView);

        // Runs after onCreate has set mode and pendingCoordinates, which setupListeners reads to
        // decide what to show and whether to offer the GPS dialog.
        setupListeners();
        // The map loads asynchronously; most map work waits for onMapReady.
        initMapFragment();

        // Because the instance is retained, this restores the overlay's state on a recreated view.
        layoutProgress.setVisibility(progressShown ? View.VISIBLE : View.GONE);

        // When the intent flag is set, the saved-landmarks screen is opened once over this one.
        if (showSavedLandmarks) {
            showSavedLandmarks = false;
            startActivity(new Intent(getActivity(), SavedLandmarksActivity.class));
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps fields such as trip, legMarkers and the queued coordinates across configuration
        // changes; onCreate runs once while onCreateView runs again for each new view.
        setRetainInstance(true);

        Intent intent = getActivity().getIntent();
        // A missing "Mode" extra gives null, which is turned into NEW below.
        mode = (SelectionMode) intent.getSerializableExtra("Mode");
        trip = intent.getParcelableExtra("Trip");
        showSavedLandmarks = intent.getBooleanExtra(AppConstants.shareLocationStateKey , false);
        initialEditCoordinate = intent.getParcelableExtra("Address_Edit");
        legIndex = intent.getIntExtra("LegIndex", 1);

        if (mode == null) mode = SelectionMode.NEW;

        locationsSource = new LocationsDataSource();
        tripsSource = new TripsDataSource();
        driversSource = new DriversDataSource();

        locationHelper = LocationHelper.getInstance(getActivity());

        // Both trip modes are stamped with the stored customer id and a single cab after their own
        // setup.
        if (mode == SelectionMode.NEW || mode == SelectionMode.BOOK_AGAIN) {
            if (mode == SelectionMode.NEW) {
                trip = new Trip();
                trip.setLegs(new ArrayList());

                // The extra is split on '|' when it contains one, otherwise on 'x', so "a|b"
                // yields two parts. Each part is parsed by the Coordinate(String) constructor.
                String value = intent.getStringExtra("Coordinates");
                if (value != null && !value.isEmpty()) {
                    try {
                        String[] values;
                        if (value.contains("|")) {
                            values = value.split("\\|");
                        } else {
                            values = value.split("x");
                        }
                        if (values.length != 0) {
                            pendingCoordinates = new ArrayList();
                            for (String text : values) {
                                Coordinate coordinate = new Coordinate(text);
                                // A part that parses to 0,0 is replaced with the device's last
                                // known position. If none exists, a toast is shown and the loop
                                // stops, keeping the coordinates already added.
                                if (coordinate.getLatitude() == 0 && coordinate.getLongitude() == 0) {
                                    Coordinate coordinate1 = getLastKnownCoordinate();
                                    Log.d("deepLinkCoordinate1", coordinate1 + "");
                                    if (coordinate1 == null) {
                                        Toast.makeText(getActivity(), "Error to get current location", Toast.LENGTH_LONG).show();
                                        break;
                                    } else {
                                        pendingCoordinates.add(coordinate1);
                                    }
                                }else {
                                    pendingCoordinates.add(coordinate);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged to Crashlytics; pendingCoordinates keeps
                        // whatever was added before the exception.
                        FirebaseCrashlytics.getInstance().log("Cannot parse location : " + value);
                    }
                }

            } else {
                // Per-booking fields are cleared so the reused trip is booked fresh while its legs
                // are kept.
                trip.setTripId(null);
                trip.setTicketNumber(0);
                trip.setTripStatus(null);
                trip.setPaymentMethod(null);
                trip.setPickUpDatetime(null);
                trip.setComments(null);
                trip.setTotalPrice(0.0);
            }

            String customerId = PreferencesHandler.loadCustomer().getCustomerID();
            trip.setCustomerId(customerId);
            trip.setNumberOfCabs(1);
        }

        // Requires the passed trip to have a leg at legIndex; otherwise get throws here.
        if (mode == SelectionMode.EDIT) selectedLeg = (Leg) trip.getLegs().get(legIndex);

        legMarkers = new ArrayList();
        // Two null placeholders let setupMap fill slots 0 and 1 with set().
        for (int i = 0; i < 2; i++) legMarkers.add(null);

        trackHomeAds();
        checkBirthDate();
    }

    /**
     * Tries the helper's latest fix, then its best location, then the last known GPS or network
     * fix. It returns null when none exists, when locationHelper is null, or when any step throws.
     */
    private Coordinate getLastKnownCoordinate() {
        Coordinate coordinate = null;
        try {
            if (locationHelper != null) {
                Location location = locationHelper.getLatestLocation();
                if (location != null) {
                    coordinate = new Coordinate(location.getLatitude(), location.getLongitude());
                } else {
                    location = locationHelper.getBestLocation();
                    if (location == null) {
                        String[] providers = new String[]{LocationManager.GPS_PROVIDER,
                                LocationManager.NETWORK_PROVIDER};
                        location = locationHelper.getLastKnownLocation(providers);
                    }
                    if (location != null) {
                        coordinate = new Coordinate(location.getLatitude(), location.getLongitude());
                    }
                }
            }
        } catch (Exception e) {
            Log.d("deepLinkLocation" , e.getMessage()+"");
        }
        return coordinate;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from SearchLocationActivity, 0 from AddressDialog (its target
        // request code), and 2 from MapActivity.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The search screen can answer "choose on map" instead of a landmark; MapActivity
                // is then opened in single-selection mode and its result comes back as request 2.
                boolean useMap = data.getBooleanExtra("ChooseOnMap", false);
                if (useMap) {
                    Intent mapIntent = new Intent(getActivity(), MapActivity.class);
                    mapIntent.putExtra("Mode", com.draledor.londoncab.ui.chooselocations.map.MapFragment.MapMode.SINGLE_SELECTION);
                    startActivityForResult(mapIntent, 2);
                } else {
                    Landmark landmark = (Landmark) data.getParcelableExtra("Landmark");
                    // In the leg editor, a searched landmark only moves the camera and sets
                    // selectedLeg; it is committed through the next button.
                    if (airportLegIndex != -1) {
                        focusAddress(landmark);
                    } else if (mode == SelectionMode.ADD || mode == SelectionMode.EDIT_ADDRESS) {
                        returnResult(landmark, null);
                    } else {
                        selectAddress(landmark, true);
                    }
                }
            }
        } else if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                String address = data.getStringExtra("Address");
                // Applies the address typed in the dialog to the leg that onEditClick stored in
                // selectedIndex, both in the trip and in the legs view.
                if (!address.isEmpty()) {
                    Leg leg = (Leg) trip.getLegs().get(selectedIndex);
                    leg.setAddress(address);
                    legsView.setAddress(address, selectedIndex);
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                Address address = (Address) data.getParcelableExtra("Address");
                // An address picked on the map screen skips the area lookup and is confirmed
                // directly.
                selectAddress(address, false);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        setupMap();
        setupLayoutListeners(false);

        if (locationPermitted) enableMyLocation();

        mapReady = true;
        // With a rebooked trip or queued coordinates, the legs come from data rather than from the
        // camera, so the current-location UI is hidden.
        if (mode == SelectionMode.BOOK_AGAIN || (pendingCoordinates != null && !pendingCoordinates.isEmpty())) {
            layoutCurrentLocation.setVisibility(View.GONE);

            if (mode == SelectionMode.BOOK_AGAIN) {
                // Remembers the button's state so it can be restored once every leg has its area.
                final boolean enabled = nextButton.isEnabled();
                layoutProgress.setVisibility(View.VISIBLE);
                nextButton.setEnabled(false);
                TripLegsAreaCoverage tripLegsAreaCoverage = new TripLegsAreaCoverage(trip.getLegs(), locationsSource, new CustomCallBack() {
                    public void applyAreas(List areaList) {
                        layoutProgress.setVisibility(View.GONE);
                        // The area list must match the legs one to one; otherwise it returns with
                        // the progress hidden and the next button still disabled.
                        if (areaList == null || areaList.isEmpty() || areaList.size() != trip.getLegs().size())
                            return;

                        // Each leg gets its governorate id and is confirmed in order, with
                        // selectedIndex pointing at it so confirmLocation overwrites its own slot.
                        // Each confirm with two or more legs restarts directions, and because
                        // fetchDirections cancels the prior request, only the last one draws.
                        for (int i = 0; i < trip.getLegs().size(); i++) {
                            String governorateId = ((Area) areaList.get(i)).getGovernorateid();
                            selectedIndex = i;
                            if (trip.getLegs().get(i) != null) {
                                ((Leg) trip.getLegs().get(i)).getArea().setGovernorateid(governorateId);
                                selectedLeg = (Leg) trip.getLegs().get(i);
                                confirmLocation();
                            }
                        }
                        nextButton.setEnabled(enabled);
                    }

                    @Override
                    public void onComplete(Object o) {
                        applyAreas((List) o);
                    }

                    @Override
                    public void onError(Object o) {
                        nextButton.setEnabled(false);
                        layoutProgress.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "" + noCoverageMessage, Toast.LENGTH_SHORT).show();
                    }
                });
                tripLegsAreaCoverage.getAreaList();
            } else {
                Log.d("insideAddLocation",pendingCoordinates.get(selectedIndex)+"");
                // Starts the queue walk at the current selectedIndex; confirmLocation advances it
                // after each coordinate resolves.
                fetchAreaFor((Coordinate) pendingCoordinates.get(selectedIndex), true, null);
            }
        } else {
            Log.d("insideAddLocation2","setFocusCoordinateAndZoomLevel");
            // Without queued work, the camera is positioned from the mode and the device location.
            setInitialCameraFocus();
        }
    }

    public void setupMap() {
        // Armed so that the first camera idle after the initial focus geocodes the map centre.
        userMovingCamera = true;

        int colorResource = ColorResources.colorPrimary;
        int colorPrimary = ColorHelper.resolveColor(getActivity(), colorResource);
        int colorSecondary = ColorHelper.resolveColor(getActivity(), colorResource);

        // Creates the holders for slots 0 and 1, which confirmLocation later positions and shows.
        MarkerHolder holder1 = MapUtils.createMarker(getActivity(), map, null, false, colorPrimary, false, false, false, 0);
        MarkerHolder holder2 = MapUtils.createMarker(getActivity(), map, null, false, colorSecondary, false, false , false, 0);
        legMarkers.set(0, holder1);
        legMarkers.set(1, holder2);

        // The built-in button is disabled because myLocationButton provides the same action
        // through onClick.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), RawResources.map_silver_style));

        map.setOnCameraMoveStartedListener(this);
        map.setOnCameraIdleListener(this);
    }

    public void showTerminals(List terminals, TerminalView.OnTerminalSelectedListener listener) {
        airportTerminalView.setVisibility(View.VISIBLE);
        airportTerminalView.setTerminals(terminals, listener);
    }

    /**
     * Used by onClick to reject a selected leg whose governorate differs from the required one.
     */
    public void setGovernorateCheck(CheckingAddressGovernorate governorateCheck) {
        this.governorateCheck = governorateCheck;
    }

    /**
     * Leg order is 1-based. Order 1 gives legIndex 0, so the leg is shown in slot 0 and the user
     * picks slot 1. Any other order shows the leg in slot 1 and leaves slot 0 to pick.
     */
    public void showLegEditor(Leg leg, LegCallback callback) {
        legCallback = callback;
        int legIndex = leg.getOrder() - 1;
        cardTrip.setVisibility(View.VISIBLE);
        legsView.setCallback(this);
        legsView.setDisableClick(false);
        legsView.setAddress(null, 0);
        legsView.setAddress(null, 1);
        legsView.setActionButtonVisible(false, 0);
        legsView.setActionButtonVisible(false, 1);
        nextButton.setText(getString(StringResources.confirm));
        // Clears a pick left from an earlier editor session so the next button starts at its first
        // step.
        pendingLeg = null;

        if (legIndex == 0) {
            airportLegIndex = 1;
            legsView.setAddress(leg.getAddress(), 0);
        } else {
            airportLegIndex = 0;
            legsView.setAddress(leg.getAddress(), 1);
        }

        if (airportLegIndex != -1) {
            legsView.setActionButtonVisible(true, airportLegIndex);
            legsView.setActionIcon("\ue92a", airportLegIndex);
        }
    }

    @Override
    public void onClick(View view) {
        // Keeps the current zoom unless it is below 14, in which case it uses 16; for example,
        // zoom 12 becomes 16 and zoom 15 stays 15. Nothing happens without a latest fix or without
        // permission.
        if (view == myLocationButton && locationPermitted) {
            Location location = locationHelper.getLatestLocation();
            if (location != null) {
                float zoomLevel = map.getCameraPosition().zoom;
                if (zoomLevel < 14.0F) {
                    zoomLevel = 16.0F;
                }
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel));
            }
        } else if (view == airportsButton) {
            // The first press adds the airports fragment and shows progress until
            // onAirportsLoaded; later presses re-register the listener and reload.
            if (airportsFragment == null) {
                layoutProgress.setVisibility(View.VISIBLE);
                showAirportsFragment();
            } else {
                airportsFragment.setListener(this);
                airportsFragment.loadAirports();
            }
        } else if (view == nextButton) {
            if (mode == SelectionMode.EDIT) return;
            if (mode == SelectionMode.SINGLE_SELECTION || mode == SelectionMode.ADD || mode == SelectionMode.EDIT_ADDRESS) {
                String errorMessage = null;
                boolean valid = true;
                // Rejects only when the check, its id and the leg's governorate id are all present
                // and differ ignoring case; a null on either side lets the selection through.
                if (governorateCheck != null && governorateCheck.getGovernorateId() != null && selectedLeg.getAddressGovernorateId() != null && !selectedLeg.getAddressGovernorateId().equalsIgnoreCase(governorateCheck.getGovernorateId())) {
                    valid = false;
                    errorMessage = governorateCheck.getErrorMessage();
                }
                if (!valid) {
                    Toast.makeText(getActivity(), "" + errorMessage, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Leg-editor two-step: the first press stores selectedLeg as pendingLeg, shows it
                // in the open slot and relabels the button. The second press hands selectedLeg to
                // legCallback.
                if (airportLegIndex != -1 && pendingLeg != null) {
                    if (legCallback != null) legCallback.onLegChosen(selectedLeg);
                } else if (airportLegIndex != -1) {
                    pendingLeg = selectedLeg;
                    if (pendingLeg != null) {
                        legsView.setAddress(pendingLeg.getAddress(), airportLegIndex);
                        nextButton.setText(getString(StringResources.next));
                    }
                } else {
                    // Plain single selection returns the leg as the result and finishes the
                    // activity.
                    returnResult(selectedLeg, null);
                }
            } else if (trip.getLegs().size() == 0) {
                markerWindowText.setVisibility(View.GONE);
                confirmLocation();
            } else {
                trip.getLegs().size();
            }
        }
    }

    private void openLegSearch(int index) {
        // index may equal the leg count, which means adding a new last leg.
        if (index <= trip.getLegs().size()) {
            selectedIndex = index;
            String title;
            boolean chooseOnMap;

            // Slot 0 gets the pickup title and the last existing slot the drop-off title; for
            // example, with 3 legs index 2 is drop-off and index 3 is generic. With no legs, index
            // 0 matches the pickup test first.
            if (index == 0) title = pickupPrompt;
            else if (index == trip.getLegs().size() - 1) title = dropoffPrompt;
            else title = selectLocationPrompt;

            // Picking on the map is offered for every slot except the pickup while the trip has
            // fewer than two legs.
            chooseOnMap = selectedIndex != 0 || trip.getLegs().size() >= 2;

            Landmark partial = null;
            // An existing leg at the slot is passed as a Landmark to prefill the search.
            if (selectedIndex < trip.getLegs().size()) {
                Leg leg = (Leg) trip.getLegs().get(selectedIndex);
                if (leg != null) {
                    partial = new Landmark(leg);
                }
            }
            openSearchActivity(title, chooseOnMap, partial);
        }
    }

    private void openSearchActivity(String title, boolean canChooseOnMap, Landmark partialAddress) {
        Intent intent = new Intent(getActivity(), SearchLocationActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("ChooseOnMap", canChooseOnMap);
        intent.putExtra("Landmark", partialAddress);
        // The result returns to onActivityResult as request code 1.
        startActivityForResult(intent, 1);
    }

    private void showAddressDialog(String address) {
        Bundle bundle = new Bundle();
        bundle.putString("Address", address);
        AddressDialog dialog = new AddressDialog();
        // Targeting this fragment with request code 0 routes the dialog's result to
        // onActivityResult's code 0 branch.
        dialog.setTargetFragment(this, 0);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "AddressDialog");
    }

    /**
     * Places the address and trip in the result under "Address" and "Trip" and finishes the host
     * activity; the calls shown pass a null trip.
     */
    private void returnResult(Address address, Trip trip) {
        Intent intent = new Intent();
        intent.putExtra("Address", address);
        intent.putExtra("Trip", trip);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void setupListeners() {
        nextButton.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);
        airportsButton.setOnClickListener(this);
        cardAirports.setVisibility(View.GONE);

        // Trip modes show an action button on both slots and take legs-view callbacks; every other
        // mode hides the trip card.
        if (mode == SelectionMode.NEW || mode == SelectionMode.BOOK_AGAIN) {
            legsView.setActionButtonVisible(true, 0);
            legsView.setActionButtonVisible(true, 1);
            legsView.setActionIcon("\ue92a", 0);
            legsView.setActionIcon("\ue92a", 1);
            legsView.setCallback(this);
            legsView.setDisableClick(false);
            nextButton.setText(confirmPickupLabel);
        } else {
            cardAirports.setVisibility(View.GONE);
            cardTrip.setVisibility(View.GONE);
        }

        // The GPS prompt appears only when GPS is off, nothing is queued, and the mode is not
        // BOOK_AGAIN or EDIT, both of which start from known locations.
        if (!locationHelper.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // Check for locations
            if (pendingCoordinates == null || pendingCoordinates.isEmpty()) {
                // No coordinate passed.
                if (mode != SelectionMode.BOOK_AGAIN && mode != SelectionMode.EDIT) {
                    showGpsDialog();
                }
            }
        }
    }

    private void requestLocationPermission() {
        // When fine location is already granted, Dexter is skipped and location tracking is not
        // restarted; only the granted callback starts it.
        int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            locationPermitted = true;
            if (mapReady) enableMyLocation();
            return;
        }
        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        locationPermitted = true;
                        if (mapReady) enableMyLocation();
                        App.getInstance().startLocationTracking();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Prevents the rationale dialog from being shown after onDestroy.
                        if (!destroyed) {
                            CommonUtils.showPermissionRationale(getActivity(), "Permission Required!","Location permission is required");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues the request so the system permission dialog is shown.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void requestLocationUpdates() {
        String[] providers = new String[]{LocationManager.GPS_PROVIDER,
                LocationManager.NETWORK_PROVIDER};
        locationHelper.addListener(providers, null);
    }

    private void enableMyLocation() {
        int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarsePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        // Either fine or coarse permission is enough; without both, the blue dot and location
        // updates are not enabled.
        if (permission != PackageManager.PERMISSION_GRANTED && coarsePermission != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        requestLocationUpdates();
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // Ignores the move started by selectAddress's programmatic animation.
        if (!userMovingCamera) {
            return;
        }
        // In the leg editor any user move discards the first pick and empties the open slot.
        if (airportLegIndex != -1) {
            nextButton.setText(getString(StringResources.confirm));
            pendingLeg = null;
            legsView.setAddress(null, airportLegIndex);
        }
        // While queued coordinates are being confirmed, user moves do not reset the pending
        // lookups.
        if (pendingCoordinates != null && !pendingCoordinates.isEmpty()) {
            return;
        }
        if (mode == SelectionMode.NEW || mode == SelectionMode.BOOK_AGAIN) {
            cancelRequests();
            setProgressVisible(false);
            markerWindowText.setVisibility(View.GONE);
            nextButton.setEnabled(false);
            // With a single leg, moving the camera drops that pickup so the centre can be chosen
            // again: marker 0 is hidden, slot 0 is cleared and selectedIndex is reset to 0. With
            // two or more legs the legs are kept.
            if (trip.getLegs().size() == 1) {
                trip.getLegs().remove(0);
                MarkerHolder holder = (MarkerHolder) legMarkers.get(0);
                holder.getMarker().setVisible(false);
                legsView.setAddress(null, 0);
                selectedIndex = 0;
                return;
            }
            return;
        }
        // Other modes abort in-flight lookups and disable next until the new centre resolves.
        cancelRequests();
        setProgressVisible(false);
        markerWindowText.setVisibility(View.GONE);
        nextButton.setEnabled(false);
    }

    @Override
    public void onCameraIdle() {
        // The idle that ends a programmatic move only re-arms the flag, so the address just
        // selected is not replaced by a geocode of the centre.
        if (!userMovingCamera) {
            userMovingCamera = true;
            return;
        }
        if (pendingCoordinates != null && !pendingCoordinates.isEmpty()) {
            return;
        }
        // The centre is looked up for the single-address modes and for trips with fewer than two
        // legs; once a route exists, panning no longer changes the legs. showErrors is false, so
        // failures appear in the marker window.
        if (mode == SelectionMode.SINGLE_SELECTION || mode == SelectionMode.EDIT || mode == SelectionMode.ADD || mode == SelectionMode.EDIT_ADDRESS || trip.getLegs().size() < 2) {
            setProgressVisible(true);
            Coordinate coordinate = new Coordinate(map.getCameraPosition().target);
            fetchAreaFor(coordinate, false, null);
        }
    }

    @Override
    public void onAddressClick(int index) {
        // In the leg editor only the open slot responds, opening search with no title and no map
        // option; other slots are ignored.
        if (airportLegIndex != -1) {
            if (index == airportLegIndex) {
                openSearchActivity("", false, null);
                return;
            }
            return;
        }
        openLegSearch(index);
    }

    @Override
    public void onEditClick(int index) {
        if (airportLegIndex != -1) {
            if (index == airportLegIndex) {
                openSearchActivity("", false, null);
                return;
            }
            return;
        }
        // Stored so the dialog's result in onActivityResult updates this leg.
        selectedIndex = index;
        Leg leg = (Leg) trip.getLegs().get(index);
        showAddressDialog(leg.getAddress());
    }

    @Override
    public void onActionClick(int index) {
        if (airportLegIndex != -1) {
            if (index == airportLegIndex) {
                openSearchActivity("", false, null);
                return;
            }
            return;
        }
        int legCount = trip.getLegs().size();
        // With two or more legs, action 0 swaps the order: the legs and markers are reversed, the
        // icons redrawn and the route requested again.
        if (legCount >= 2) {
            if (index == 0) {
                legsView.swapAddresses();
                Collections.reverse(trip.getLegs());
                Collections.reverse(legMarkers);
                MarkerHolder holder1 = (MarkerHolder) legMarkers.get(0);
                MarkerView markerView1 = holder1.getMarkerView();
                MarkerHolder holder2 = (MarkerHolder) legMarkers.get(legMarkers.size() - 1);
                MarkerView markerView2 = holder2.getMarkerView();
                markerView1.setIconColor(ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary));
                markerView2.setIconColor(ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary));
                markerView2.setWindowVisible(false);
                MapUtils.setMarkerIcon(holder1.getMarker(), markerView1);
                MapUtils.setMarkerIcon(holder2.getMarker(), markerView2);
                MapUtils.removePolylines(routePolyline);
                layoutProgress.setVisibility(View.VISIBLE);
                fetchDirections();
            } else if (index == 1) {
                legMarkers.add(null);
                nextButton.setEnabled(false);
                legsView.setActionButtonsVisible(false);
                legsView.addLeg(null, "\ue970", true, true, null);
                setupLayoutListeners(true);
            } else {
                nextButton.setEnabled(true);
                legsView.setActionButtonsVisible(true);
                legsView.removeLeg(index);
                // Refits right away only when the removed row was still empty; otherwise
                // fetchDirections refits when the route returns.
                setupLayoutListeners(index >= trip.getLegs().size());
                if (index < trip.getLegs().size()) {
                    trip.getLegs().remove(index);
                    MarkerHolder holder1 = (MarkerHolder) legMarkers.get(0);
                    MarkerView markerView1 = holder1.getMarkerView();
                    markerView1.setWindowVisible(false);
                    MapUtils.setMarkerIcon(holder1.getMarker(), markerView1);
                    MarkerHolder holder2 = (MarkerHolder) legMarkers.get(index);
                    holder2.getMarker().remove();
                    MapUtils.removePolylines(routePolyline);
                    layoutProgress.setVisibility(View.VISIBLE);
                    fetchDirections();
                }
                legMarkers.remove(index);
            }
        } else {
            // With fewer than two legs, every action opens search for that slot.
            openLegSearch(index);
        }
    }

    @Override
    public void onAirportsLoaded(List airports) {
        layoutAirports.setVisibility(View.VISIBLE);
        // Hides the progress shown by the airports button now that the list is ready.
        layoutProgress.setVisibility(View.GONE);
    }

    @Override
    public void onAirportConfirmed(Airport airport) {
        // The airport fills the legs view's last empty slot. An Area built from the airport's id
        // and address is attached, and the area lookup then adds the governorate id.
        selectedIndex = legsView.getLastEmptyIndex();
        Address address = new Address(airport);
        Area area = new Area();
        area.setId(airport.getId());
        area.setName(airport.getAddress());
        address.setArea(area);
        selectAddress(address, true);
        layoutAirports.setVisibility(View.GONE);
    }

    private void selectAddress(Address address, boolean fetchArea) {
        if (trip != null && trip.getLegs() != null) {
            // Before a route exists, the centre-marker UI is reset because the chosen address
            // replaces the centre pick.
            if (trip.getLegs().size() < 2) {
                setProgressVisible(false);
                markerWindowText.setVisibility(View.GONE);
                nextButton.setEnabled(false);
            }
        }
        // Flags the coming camera animation as programmatic so both camera callbacks skip it.
        userMovingCamera = false;
        selectedLeg = new Leg(address);
        Coordinate coordinate = address.getGeo().getCenterPoint();
        if (coordinate != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate.toLatLng(), 15));
        }
        MarkerHolder holder = (MarkerHolder) legMarkers.get(0);
        MarkerView markerView = holder.getMarkerView();
        markerView.setWindowVisible(false);
        MapUtils.setMarkerIcon(holder.getMarker(), markerView);
        // With fetchArea, AreaRequest copies the governorate into the address's area and then
        // confirms; without it, the address is confirmed as is.
        if (fetchArea) {
            fetchAreaFor(coordinate, true, address);
        } else {
            confirmLocation();
        }
    }

    /**
     * Centres the camera and sets selectedLeg without confirming. userMovingCamera stays set, so
     * in modes that look up the centre, the camera idle replaces selectedLeg with the geocoded
     * centre.
     */
    private void focusAddress(Address address) {
        if (address == null) return;
        selectedLeg = new Leg(address);
        Coordinate coordinate = address.getGeo().getCenterPoint();
        if (coordinate != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate.toLatLng(), 15));
        }
    }

    private void setInitialCameraFocus() {
        boolean focusSinglePoint = false;
        // EDIT centres on the edited leg at zoom 16, and EDIT_ADDRESS on the "Address_Edit"
        // coordinate when given. Other modes use the device location at 16, or
        // AppConstants.cairoCenter at 12 when none exists.
        if (mode == SelectionMode.EDIT) {
            zoomLevel = 16;
            focusCoordinate = selectedLeg.getGeo().getCenterPoint();
        } else if (mode == SelectionMode.EDIT_ADDRESS) {
            zoomLevel = 16;
            if (initialEditCoordinate != null) {
                focusCoordinate = initialEditCoordinate;
            }
        } else {
            Location location = null;
            if (locationPermitted) {
                location = locationHelper.getBestLocation();
                if (location == null) {
                    String[] providers = new String[]{LocationManager.GPS_PROVIDER,
                            LocationManager.NETWORK_PROVIDER};
                    location = locationHelper.getLastKnownLocation(providers);
                }
            }
            if (location != null) {
                focusCoordinate = new Coordinate(location.getLatitude(), location.getLongitude());
                zoomLevel = 16;
            } else {
                focusCoordinate = AppConstants.cairoCenter;
                zoomLevel = 12;
                // In NEW mode with no device location, the pickup search is opened after the
                // camera moves.
                if (mode == SelectionMode.NEW) {
                    focusSinglePoint = true;
                }
            }
        }

        // ADD overrides the focus with the coordinate parsed from
        // AppConstants.selectedLocationInfo when it parses.
        if (mode == SelectionMode.ADD) {
            Coordinate coordinate = AppConstants.parseCoordinate(AppConstants.selectedLocationInfo);
            if (coordinate != null) {
                double lat = coordinate.getLatitude();
                double lng = coordinate.getLongitude();
                focusCoordinate = new Coordinate(lat, lng);
                zoomLevel = 16;
            }
        }

        // focusCoordinate can remain null, for example in EDIT_ADDRESS without the extra; the
        // camera then stays where it is.
        if (focusCoordinate != null) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(focusCoordinate.toLatLng(), zoomLevel));
        }

        if (focusSinglePoint) {
            openLegSearch(0);
        }
    }

    private void confirmLocation() {
        // Leg order is 1-based, so slot 0 gets order 1.
        selectedLeg.setOrder(selectedIndex + 1);
        if(trip.getLegs().size()==0)
        {
            nextButton.setEnabled(false);
        }
        legsView.setAddress(selectedLeg.getAddress(), selectedIndex);
        // Overwrites an existing slot or appends a new leg. Appending shows the action buttons,
        // and the add-stop button (slot 1) stays visible only while there are fewer than 5 legs;
        // after a 5th leg it is hidden.
        if (selectedIndex < trip.getLegs().size()) {
            trip.getLegs().set(selectedIndex, selectedLeg);
        } else {
            trip.getLegs().add(selectedLeg);
            legsView.setActionButtonsVisible(true);
            boolean visible = trip.getLegs().size() < 5;
            legsView.setActionButtonVisible(visible, 1);
        }
        int colorStart = ColorResources.colorPrimary;
        // Slots 0 and 1 always hold markers from setupMap. A null slot therefore only occurs at
        // index 2 or higher, which keeps selectedIndex - 1 a valid index
        // below.
        while (legMarkers.size() <= selectedIndex) legMarkers.add(null);
        // A new slot gets a fresh marker. When it is the new last leg, the previous last marker is
        // recoloured first.
        if (legMarkers.get(selectedIndex) == null) {
            if (selectedIndex == trip.getLegs().size() - 1) {
                int color = ColorHelper.resolveColor(getActivity(), colorStart);
                MarkerHolder oldDropoffHolder = (MarkerHolder) legMarkers.get(selectedIndex - 1);
                MarkerView oldDropoffMarkerView = oldDropoffHolder.getMarkerView();
                oldDropoffMarkerView.setIconColor(color);
                MapUtils.setMarkerIcon(oldDropoffHolder.getMarker(), oldDropoffMarkerView);
                colorStart = ColorResources.colorPrimary;
            }
            int color = ColorHelper.resolveColor(getActivity(), colorStart);
            MarkerHolder midMarkerHolder = MapUtils.createMarker(getActivity(), map, null, true, color, false, false , false, 0);
            legMarkers.set(selectedIndex, midMarkerHolder);
        }
        Marker marker = ((MarkerHolder) legMarkers.get(selectedIndex)).getMarker();
        marker.setPosition(selectedLeg.getGeo().getCenterPoint().toLatLng());
        marker.setVisible(true);
        Log.d("confirmLocation","inside confirmLocation selectedAddressIndex : "+selectedIndex+" ==  coordinates :"+pendingCoordinates);

        // Walks the queue. With 3 coordinates, indices 0 and 1 advance to the next lookup; at
        // index 2 the test 3 < 3 fails and the queue is cleared.
        if (pendingCoordinates != null && selectedIndex + 1 < pendingCoordinates.size()) {
            selectedIndex++;
            fetchAreaFor((Coordinate) pendingCoordinates.get(selectedIndex), true, null);
        } else {
            // Clearing the queue lets camera moves drive lookups again.
            pendingCoordinates = null;
            // With two or more legs the route is requested, the button becomes confirm, action 0
            // gets its new icon and the add-stop button is hidden; otherwise only the progress
            // overlay is hidden.
            if (trip.getLegs().size() >= 2) {
                layoutCurrentLocation.setVisibility(View.GONE);
                fetchDirections();
                nextButton.setText(confirmLabel);
                legsView.setActionIcon("\ue921", 0);
                legsView.setActionButtonVisible(false, 1);
            } else {
                layoutProgress.setVisibility(View.GONE);
            }
        }
    }

    private void setupLayoutListeners(boolean camera) {
        // Both listeners remove themselves on first call, so each runs once, after the next layout
        // pass, when view sizes are known.
        layoutMap.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutMap.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Frames the camera on all rebooked leg points or queued coordinates; null
                // rebooked legs are skipped.
                if ((mode == SelectionMode.BOOK_AGAIN) || (pendingCoordinates != null && !pendingCoordinates.isEmpty())) {
                    List coordinates;
                    if (mode == SelectionMode.BOOK_AGAIN) {
                        coordinates = new ArrayList();
                        for (Leg leg : trip.getLegs()) {
                            if (leg != null) {
                                coordinates.add(leg.getGeo().getCenterPoint());
                            }
                        }
                    } else coordinates = pendingCoordinates;

                    List latLngs = new ArrayList();

                    for (Coordinate coordinate : ((List<Coordinate>) coordinates)) {
                        latLngs.add(coordinate.toLatLng());
                    }

                    MapUtils.moveCamera(map, latLngs, 0, 18.0F, true);
                }
            }
        });
        cardTrip.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cardTrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Padding runs from the card's top to the map's bottom plus 20 px and is applied
                // at top and bottom. For example, a 1000 px map with the card at 700 gives 320.
                mapPaddingTop = layoutMap.getHeight() - cardTrip.getTop() + 20;
                map.setPadding(40, mapPaddingTop, 40, mapPaddingTop);
                // Refits to the route when the caller asked for it, for example after a stop row
                // changes the card's height.
                if (camera) {
                    fitRouteBounds();
                }
            }
        });
    }

    private void fitRouteBounds() {
        if (routePoints != null && routePoints.size() > 0) {
            // Uses a fixed top padding of 120 for the route fit while keeping the card's padding
            // at the bottom; without route points nothing moves.
            map.setPadding(40, 120, 40, mapPaddingTop);
            MapUtils.moveCameraToBounds(map, routePoints, 0, 16.0F);
        }
    }

    private void showGpsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Yes opens the system location settings; No only closes the dialog, and a touch outside
        // does not dismiss it.
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        }).setNegativeButton("No", null);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Enlarges the centre marker and shows its spinner during a lookup, then shrinks it back to
     * the smaller dimensions.
     */
    private void setProgressVisible(boolean visible) {
        progressCurrentLocation.setVisibility(visible ? View.VISIBLE : View.GONE);
        int size = visible ? DimenResources.space_30 : DimenResources.space_20;
        int height = visible ? DimenResources.space_54 : DimenResources.space_36;
        ViewGroup.LayoutParams params = layoutCurrentMarker.getLayoutParams();
        params.width = getResources().getDimensionPixelSize(size);
        params.height = getResources().getDimensionPixelSize(height);
        layoutCurrentMarker.requestLayout();
    }

    /**
     * Only the area and address lookups are cancelled; a directions request keeps running.
     */
    private void cancelRequests() {
        if (areaRequest != null) areaRequest.cancel();
        if (addressRequest != null) addressRequest.cancel();
    }

    /**
     * showErrors separates explicit selections, which use toasts and the full overlay, from camera
     * lookups, which report in the marker window. Cancelling the previous request means only the
     * latest callback acts.
     */
    private void fetchAreaFor(Coordinate coordinate, boolean showErrors, Address address) {
        if (showErrors) layoutProgress.setVisibility(View.VISIBLE);
        if (areaRequest != null) areaRequest.cancel();
        areaRequest = new AreaRequest(coordinate, showErrors, address);
        locationsSource.getArea(coordinate, areaRequest);
    }

    private void fetchAddressFor(Coordinate coordinate, boolean showErrors, Address address) {
        if (showErrors) layoutProgress.setVisibility(View.VISIBLE);
        // Reverse geocoding uses the API key from resources and the device locale's country.
        String apiKey = getActivity().getResources().getString(StringResources.google_api);
        String country = Locale.getDefault().getCountry();
        if (addressRequest != null) addressRequest.cancel();
        addressRequest = new AddressRequest(coordinate, showErrors, address);
        locationsSource.getAddress(apiKey, country, true, coordinate, addressRequest);
    }

    private void fetchDirections() {
        // Next stays disabled until a route is drawn.
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setEnabled(false);
        if (directionMarkers != null) {
            for (MarkerHolder markerHolder : ((List<MarkerHolder>) directionMarkers)) {
                markerHolder.getMarker().remove();
            }
            directionMarkers = null;
        }
        String apiKey = getActivity().getResources().getString(StringResources.google_api);
        // The first leg is the origin and the last is the destination. Legs in between become
        // waypoints, so 4 legs give waypoints from legs 1 and 2, and 2 legs give null.
        List legs = trip.getLegs();
        Leg originLeg = (Leg) legs.get(0);
        Leg destinationLeg = (Leg) legs.get(legs.size() - 1);
        Coordinate originCoordinate = originLeg.getGeo().getCenterPoint();
        Coordinate destinationCoordinate = destinationLeg.getGeo().getCenterPoint();
        List waypoints = null;
        if (legs.size() > 2) {
            waypoints = new ArrayList();
            for (int i = 1; i < legs.size() - 1; i++) {
                Leg leg = (Leg) legs.get(i);
                Coordinate centerPoint = leg.getGeo().getCenterPoint();
                waypoints.add(centerPoint);
            }
        }
        if (directionsRequest != null) directionsRequest.cancel();
        directionsRequest = new DirectionsRequest();
        locationsSource.getDirections(apiKey, true, originCoordinate, destinationCoordinate, waypoints, "now", directionsRequest);
    }

    private void showAirportsFragment() {
        FragmentManager manager = getFragmentManager();
        // Reuses a fragment already added under the tag so a second press or a recreated view does
        // not add it twice.
        airportsFragment = (ChooseAirportFragment) manager.findFragmentByTag("AirportsFragment");
        if (airportsFragment == null) {
            airportsFragment = ChooseAirportFragment.newInstance();
            airportsFragment.setListener(this);
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(ViewIds.layout_airports, airportsFragment, "AirportsFragment");
            transaction.commit();
        }
    }

    private void checkBirthDate() {
        String birthDate = PreferencesHandler.loadCustomer().getBirthDate();
        // The event is sent only when the stored customer has no birth date.
        if(birthDate == null || birthDate.isEmpty()) {
            AnalyticsTracker.dispatchToProvider(AnalyticsTracker.TrackingProvider.FIREBASE, "HasDateOfBirth" , null , null);
        }
    }

    private void trackHomeAds() {
        AnalyticsTracker.dispatchToProvider(AnalyticsTracker.TrackingProvider.FIREBASE, "home_ads" , null , null);
    }

    private void initMapFragment() {
        // The map fragment is looked up in the activity's manager first, then in the child
        // manager; if neither has it, getMapAsync is not called.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(ViewIds.map);
        if (mapFragment == null) {
            mapFragment = (MapFragment) getChildFragmentManager().findFragmentById(ViewIds.map);
        }
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks on every start until permission has been granted.
        if (!locationPermitted) requestLocationPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        // Cancels outstanding work in all three data sources so no callbacks run after
        // destruction.
        tripsSource.cancelTasks();
        locationsSource.cancelTasks();
        driversSource.cancelTasks();
        // The location listener is removed only when permission was granted, the only case in
        // which enableMyLocation could add it.
        if (locationPermitted) {
            locationHelper.removeListener(null);
        }
        super.onDestroy();
    }

    /**
     * Callback for one area lookup. It carries the coordinate, the error style and an optional
     * already-chosen address, and either completes that address or starts a reverse geocode.
     */
    private class AreaRequest implements DataCallback {

        private boolean cancelled;
        private Coordinate coordinate;
        private boolean showErrors;
        private Address address;

        public AreaRequest(Coordinate coordinate, boolean showErrors, Address address) {
            this.coordinate = coordinate;
            this.showErrors = showErrors;
            this.address = address;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            // A cancelled request drops its result so an older lookup cannot overwrite a newer
            // one.
            if (cancelled) return;
            if (result.isSuccessful()) {
                Area area = (Area) result.getData();
                if (area != null) {
                    // For a chosen address, only the governorate id is copied into its area before
                    // confirming; selectedLeg was already set by selectAddress.
                    if (address != null) {
                        String governorateId = area.getGovernorateid();
                        if (address.getArea() != null) {
                            address.getArea().setGovernorateid(governorateId);
                        }
                        confirmLocation();
                    } else {
                        // For a centre or queued coordinate, a fresh leg takes the area and the
                        // reverse geocode fills in the name and position.
                        selectedLeg = new Leg();
                        selectedLeg.setArea(area);
                        fetchAddressFor(coordinate, showErrors, address);
                    }
                } else {
                    // A null area means no coverage. The queue is dropped and the message is shown
                    // as a toast or in the marker window according to showErrors.
                    pendingCoordinates = null;
                    if (showErrors) {
                        Toast.makeText(getActivity(), "" + noCoverageMessage, Toast.LENGTH_SHORT).show();
                        layoutProgress.setVisibility(View.GONE);
                    } else {
                        setProgressVisible(false);
                        markerWindowText.setText(noCoverageMessage);
                        markerWindowText.setVisibility(View.VISIBLE);
                        nextButton.setEnabled(false);
                    }
                }
            } else {
                String message;
                List errors = result.getErrors();
                // Uses the first error's description, or the generic connection message when the
                // result has no error list.
                if (errors == null) {
                    message = connectionErrorMessage;
                } else {
                    com.draledor.londoncab.model.Error error = (com.draledor.londoncab.model.Error) errors.get(0);
                    message = error.getDescription();
                }
                Log.d("messageLocation",message+"");
                pendingCoordinates = null;
                if (showErrors) {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                    layoutProgress.setVisibility(View.GONE);
                } else {
                    setProgressVisible(false);
                    markerWindowText.setText(message);
                    markerWindowText.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(false);
                }
            }
        }
    }

    private class AddressRequest implements DataCallback {

        private boolean cancelled;
        private Coordinate coordinate;
        private boolean showErrors;
        private Address address;

        public AddressRequest(Coordinate coordinate, boolean showErrors, Address address) {
            this.coordinate = coordinate;
            this.showErrors = showErrors;
            this.address = address;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (cancelled) return;
            if (result.isSuccessful()) {
                // Falls back to the unnamed-road text when there is no geocode result or the first
                // result has an empty formatted address.
                String addressName = unnamedRoadName;
                List data = (List) result.getData();
                if (data != null && !data.isEmpty()) {
                    com.draledor.londoncab.model.beans.geocoder.Result geocodeResult = (com.draledor.londoncab.model.beans.geocoder.Result) data.get(0);
                    String formattedAddress = geocodeResult.getFormatted_address();
                    if (formattedAddress != null && !formattedAddress.isEmpty()) {
                        addressName = formattedAddress;
                    }
                }
                // Creates the geo if missing, centres it on the looked-up coordinate, and uses the
                // same text for the leg's name and address.
                if (selectedLeg.getGeo() == null) {
                    selectedLeg.setGeo(new Geo());
                }
                selectedLeg.getGeo().setCenterPoint(coordinate);
                selectedLeg.setName(addressName);
                selectedLeg.setAddress(addressName);
                // During the queue walk the leg is confirmed immediately. Otherwise the address is
                // shown above the centre marker and next is enabled for the user to confirm.
                if (pendingCoordinates != null && !pendingCoordinates.isEmpty()) {
                    confirmLocation();
                } else {
                    markerWindowText.setText(addressName);
                    markerWindowText.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(true);
                }
                setProgressVisible(false);
            } else {
                String message;
                List errors = result.getErrors();
                if (errors == null) {
                    message = connectionErrorMessage;
                } else {
                    com.draledor.londoncab.model.Error error = (com.draledor.londoncab.model.Error) errors.get(0);
                    message = error.getDescription();
                }
                // Any geocode failure drops the queue, so the remaining queued coordinates are not
                // confirmed.
                pendingCoordinates = null;
                if (showErrors) {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                    layoutProgress.setVisibility(View.GONE);
                } else {
                    setProgressVisible(false);
                    markerWindowText.setText(message);
                    markerWindowText.setVisibility(View.VISIBLE);
                    nextButton.setEnabled(false);
                }
            }
        }
    }

    private class DirectionsRequest implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (cancelled) return;
            if (result.isSuccessful()) {
                List data = (List) result.getData();
                if (data != null && !data.isEmpty()) {
                    Route route = (Route) data.get(0);
                    // Decodes the first route's overview polyline and adds the origin and
                    // destination points at the ends so the line reaches both markers.
                    String poly = route.getOverview_polyline().getPoints();
                    Leg originLeg = (Leg) trip.getLegs().get(0);
                    Leg destinationLeg = (Leg) trip.getLegs().get(trip.getLegs().size() - 1);
                    int colorStart = ColorResources.colorPrimary;
                    int colorFinish = ColorResources.colorPrimary;
                    colorStart = ColorHelper.resolveColor(getActivity(), colorStart);
                    colorFinish = ColorHelper.resolveColor(getActivity(), colorFinish);
                    routePoints = MapUtils.decodePolyline(poly);
                    Coordinate originCoordinate = originLeg.getGeo().getCenterPoint();
                    Coordinate destinationCoordinate = destinationLeg.getGeo().getCenterPoint();
                    routePoints.add(0, originCoordinate.toLatLng());
                    routePoints.add(destinationCoordinate.toLatLng());
                    MapUtils.removePolylines(routePolyline);
                    routePolyline = MapUtils.drawGradientPolyline(map, routePoints, 5, colorStart, colorFinish);
                    // Fits the camera to the new route, and only then enables next.
                    fitRouteBounds();
                    nextButton.setEnabled(true);
                } else {
                    // An empty route list shows the connection message and hides progress while
                    // leaving next disabled.
                    Toast.makeText(getActivity(), "" + connectionErrorMessage, Toast.LENGTH_SHORT).show();
                }
                layoutProgress.setVisibility(View.GONE);
            } else {
                String message;
                List errors = result.getErrors();
                if (errors == null) {
                    message = connectionErrorMessage;
                } else {
                    com.draledor.londoncab.model.Error error = (com.draledor.londoncab.model.Error) errors.get(0);
                    message = error.getDescription();
                }
                // On failure the button also stays disabled; the legs remain set, and a later leg
                // change fetches directions again.
                Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                layoutProgress.setVisibility(View.GONE);
            }
        }
    }
}
