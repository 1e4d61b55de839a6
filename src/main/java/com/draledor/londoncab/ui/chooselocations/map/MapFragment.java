/*
 * Runs the map screen where a trip is built leg by leg and then passed on to booking. A camera
 * stop, a search result, an airport or category pick, or a deep-link coordinate goes through
 * requestArea and AreaCallback. When no address is known yet it also goes through AddressCallback.
 * addCurrentLegToTrip then stores the leg in trip and places its marker. Once two legs exist,
 * requestDirections draws the route, and the ride-now and ride-later buttons lead through ride
 * types, payment and date pickers to BookingDetailsActivity. The trip, currentLeg,
 * currentLegIndex, the markers list kept parallel to the legs, and bookingBlocked are shared by
 * all of these steps.
 */
package com.draledor.londoncab.ui.chooselocations.map;

import app.integration.AnalyticsTracker;
import app.integration.AppConstants;
import app.integration.ColorHelper;
import app.integration.CommonUtils;
import app.integration.LocationHelper;
import app.integration.MapUtils;
import app.integration.MoEngageTracker;

import markers.MarkerHolder;

import app.resources2.AnimationResources;
import app.resources2.ColorResources;
import app.resources2.DimenResources;
import app.resources2.LayoutResources;
import app.resources2.RawResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import app.shake.ShakeDetector;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
import com.draledor.londoncab.model.beans.account.CheckNewCustomerVoucher;
import com.draledor.londoncab.model.beans.account.Points;
import com.draledor.londoncab.model.beans.account.Wallet;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.booking.TripType;
import com.draledor.londoncab.model.beans.booking.cartypes.CarType;
import com.draledor.londoncab.model.beans.booking.cartypes.TripTypeForCarType;
import com.draledor.londoncab.model.beans.directions.Route;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.locations.Geo;
import com.draledor.londoncab.model.beans.mb_rides.MBRideModel;
import com.draledor.londoncab.model.beans.payment.CreditCard;
import com.draledor.londoncab.model.beans.payment.PaymentMethod;
import com.draledor.londoncab.model.beans.places.Address;
import com.draledor.londoncab.model.beans.places.Airport;
import com.draledor.londoncab.model.beans.places.Area;
import com.draledor.londoncab.model.beans.places.Landmark;
import com.draledor.londoncab.model.beans.places.LandmarkType;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.beans.places.Terminal;
import com.draledor.londoncab.model.dtos.requests.EditTripRequest;
import com.draledor.londoncab.model.interfaces.AirportTerminalsCallback;
import com.draledor.londoncab.model.interfaces.CustomerDueAmountCallback;
import com.draledor.londoncab.model.interfaces.SelectPaymentDialogCallback;
import com.draledor.londoncab.model.interfaces.TripRateCallback;
import com.draledor.londoncab.model.network.TripLegsAreaCoverage;
import com.draledor.londoncab.model.source.CustomersDataSource;
import com.draledor.londoncab.model.source.DriversDataSource;
import com.draledor.londoncab.model.source.LocationsDataSource;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.model.storage.PreferencesHandler;
import com.draledor.londoncab.ui.bookings.details.BookingDetailsActivity;
import com.draledor.londoncab.ui.chooselocations.airport.ChooseAirportFragment;
import com.draledor.londoncab.ui.chooselocations.gouna.ChooseGounaCategoriesFragment;
import com.draledor.londoncab.ui.chooselocations.gouna.ChooseGounaCategoryLocationsFragment;
import com.draledor.londoncab.ui.chooselocations.search.SearchLocationActivity;
import com.draledor.londoncab.ui.chooselocations.triptypes.ChooseLEVCCarDialogFragment;
import com.draledor.londoncab.ui.chooselocations.triptypes.RideTypeFragment;
import com.draledor.londoncab.ui.gouna_ff.packages.GounaFilmFestivalPackagesActivity;
import com.draledor.londoncab.ui.hailing.CabHailingActivity;
import com.draledor.londoncab.ui.landmarks.saved.SavedLandmarksActivity;
import com.draledor.londoncab.ui.mb_rides.MBRidesActivity;
import com.draledor.londoncab.ui.payment.PaymentFragment;
import com.draledor.londoncab.ui.schedule.SelectDateTimeActivity;
import com.draledor.londoncab.ui.shuttlebus.routes_list.ShuttleRoutesActivity;
import com.draledor.londoncab.ui.views.map.MarkerView;
import com.draledor.londoncab.ui.views.trip.LegsView;
import com.draledor.londoncab.ui.views.trip.TripDetailsView;
import com.draledor.londoncab.ui.web.WebViewActivity;
import com.draledor.londoncab.util.ui_views.fancy_button.FancyButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Implements every listener its child fragments and views report to, so the payment, ride-type,
 * airport and category fragments, the legs and trip-details views, the map and the shake detector
 * all call straight back into this one object and act on the same trip.
 */
public class MapFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraIdleListener, LegsView.LegsCallback, TripDetailsView.Callback, PaymentFragment.PaymentListener, RideTypeFragment.RideTypeListener, ChooseAirportFragment.AirportListener, ShakeDetector.ShakeListener, ChooseGounaCategoriesFragment.CategorySelectionListener, ChooseGounaCategoryLocationsFragment.LocationSelectionListener {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; they must
     * stay distinct, because every result is also passed on to the payment fragment before it is
     * routed here.
     */
    private final int ADDRESS_REQUEST_CODE = 0;
    private final int SEARCH_REQUEST_CODE = 1;
    private final int MAP_REQUEST_CODE = 2;
    private final int DATETIME_REQUEST_CODE = 3;
    private final int ROUND_TRIP_DATETIME_REQUEST_CODE = 30;
    /**
     * Request code for the MBRidesActivity launch; onActivityResult reads an "mb_ride" extra from
     * the result carrying it.
     */
    public final static int mb_rides_request_id = 55;

    /**
     * Set by requestLocationPermission once fine location is granted; it gates starting tracking,
     * centring on the device location, the my-location button and the listener removal in
     * onDestroy.
     */
    private boolean locationPermitted;
    /**
     * While false, the next onCameraIdle is swallowed and turns it back on, and
     * onCameraMoveStarted does nothing; applySelectedAddress clears it so its own camera animation
     * does not trigger a reverse-geocode that would replace the chosen leg.
     */
    private boolean cameraIdleEnabled;
    /**
     * Start value only; centerInitialCamera sets 16 in every branch before animating.
     */
    private float zoomLevel = 14;
    /**
     * Read from string resources in onCreateView and used later by the async callbacks for toasts,
     * marker labels and button text, so they must be loaded before any request completes.
     */
    String checkConnectionMessage, connectionErrorMessage, noCoverageMessage, unnamedRoadName, confirmText,
            confirmPickupText, confirmDropOffText, selectPickupText, selectDropOffText, selectLocationText, noCabsMessage;
    private GoogleMap googleMap;
    private boolean mapReady;
    private LocationsDataSource locationsDataSource;
    private CustomersDataSource customersDataSource;
    private TripsDataSource tripsDataSource;
    private DriversDataSource driversDataSource;
    private LocationHelper locationHelper;
    /**
     * Index i holds the marker for leg i; onCreate seeds two null slots, configureMap fills both,
     * and each added stop appends a null slot that addCurrentLegToTrip fills, so the list must be
     * reversed or trimmed together with trip's legs.
     */
    private List<MarkerHolder> markers, intermediateMarkers;
    /**
     * Polylines returned by MapUtils.drawGradientPolyline for the current route, removed before
     * each redraw and on swap or removal of a leg.
     */
    private List routePolylines;
    /**
     * Decoded route with the start and end coordinates added at both ends; fitRouteToMap frames
     * the camera on it and does nothing while it is null or empty.
     */
    private List<LatLng> routePoints;
    private com.google.android.gms.maps.MapFragment mapFragment;
    private Trip trip;
    /**
     * Deep-link coordinates replayed one after another: each resolved leg makes
     * addCurrentLegToTrip request the next one, and the list is set to null when the last is added
     * or any lookup fails. While it is non-empty, camera events are ignored.
     */
    private List<Coordinate> presetLocations;
    /**
     * currentLegIndex is the slot the next resolved location fills; editLegIndex comes from the
     * "LegIndex" extra with a default of 1; mapPaddingTop is measured from the trip card once it
     * is laid out.
     */
    private int currentLegIndex, editLegIndex, mapPaddingTop;
    /**
     * The leg being built; applySelectedAddress and AreaCallback replace it, and the dropoff
     * button, addCurrentLegToTrip and submitEditTrip read whatever it holds at that moment.
     */
    private Leg currentLeg;
    private Coordinate mapCenter;
    /**
     * At most one request of each kind is followed: before a new one starts, the previous
     * callback's cancel() sets its flag so a late reply is dropped.
     */
    private AreaCallback areaCallback;
    private AddressCallback addressCallback;
    private DirectionsCallback directionsCallback;
    private AirportTerminalsCallback airportTerminalsCallback;
    private CustomerDueAmountCallback dueAmountCallback;
    private EditTripCallback editTripCallback;
    private TripUpdateCallback tripUpdateCallback;
    private TripRateCallback tripRateCallback;

    LegsView legsView;
    TripDetailsView tripDetailsView;
    FancyButton dropOffNextButton, confirmRideNowButton;
    Button myLocationButton, airportsButton;
    ImageView gounaCategoriesButton,shuttleBusButton, gounaFfButton, mbRidesButton;
    CardView tripCard, airportsCard, gounaCategoriesCard,shuttleBusCard, gounaFfCard, mbRidesCard;
    ViewGroup mapLayout, tripTypesLayout, paymentLayout, airportsLayout, gounaCategoriesLayout, gounaCategoryLocationsLayout, progressLayout, currentLocationLayout, currentMarkerLayout, rideNowLayout, rideLaterLayout, rideNowLaterLayout, chooseDateTimeLayout;
    ProgressBar currentLocationProgress;
    TextView markerWindowText, chooseDateTimeText;
    View finalizeBalanceView;
    TextView finalizePaymentHint;
    private Coordinate editAddressCoordinate = null;
    /**
     * Starts true so nothing can be booked until checkDueAmount reports; it stays true while the
     * customer's wallet balance is negative, and setupViews clears it at once in modes that never
     * run that check.
     */
    private boolean bookingBlocked = true;
    /**
     * Keeps the finalize-balance banner hidden while true; checkDueAmount and addBalanceWithCard
     * set it false, after which updateLegsViewState shows the banner whenever booking is blocked.
     */
    private boolean balanceViewEnabled = true;
    /**
     * Marks that a location or route was ready while booking was blocked, so updateLegsViewState
     * enables the confirm button once the block is lifted.
     */
    private boolean confirmButtonPending = false;
    /**
     * The negative wallet balance from the due check; its absolute value is the amount charged
     * when topping up, for example -120 charges 120.
     */
    double dueAmount = 0;
    boolean openSavedLandmarks = false;

    private RideTypeFragment rideTypeFragment;
    private PaymentFragment paymentFragment;
    private ChooseAirportFragment airportFragment;
    private ChooseGounaCategoriesFragment gounaCategoriesFragment;
    /**
     * Chosen in onCreate from the "Mode" extra, defaulting to NEW; it decides which panels
     * setupViews shows, how the camera starts and what the confirm button does.
     */
    private MapMode mode;
    private ShakeDetector shakeDetector;
    /**
     * A ride-later time chosen in the date picker; onContinue copies it onto trip, and the
     * ride-now and ride-later taps clear it.
     */
    private DateTime pickUpDateTime;
    /**
     * While true, the first location resolved under the camera with no legs yet is added as the
     * pickup automatically by hideLabelIfNoLegs; onCreate sets it only in NEW mode, and
     * updateLegsViewState sets it again.
     */
    private boolean labelPending = true;
    private boolean showProgress;
    /**
     * Set in onDestroy so a permission denial that arrives later does not show a rationale dialog
     * for a dead fragment.
     */
    private boolean fragmentDestroyed;
    private boolean pendingFlag = false;
    /**
     * A ride type named by the home redirect extra, opened once by checkHomeRedirectPage and then
     * reset to NONE.
     */
    private AppConstants.RideType homeRedirect = AppConstants.RideType.NONE;
    private int retryCount = 0;

    /**
     * The host activity registers these three callbacks so the fragment can hand off terminal
     * selection, the due-amount popup and the last-trip rating UI, which this fragment does not
     * show itself.
     */
    public void setAirportTerminalsCallback(AirportTerminalsCallback airportTerminalsCallback) {
        this.airportTerminalsCallback = airportTerminalsCallback;
    }

    public void setDueAmountCallback(CustomerDueAmountCallback dueAmountCallback) {
        this.dueAmountCallback = dueAmountCallback;
    }

    public void setTripRateCallback(TripRateCallback tripRateCallback) {
        this.tripRateCallback = tripRateCallback;
    }

    private void applyArea(Area area) {
    }

    /**
     * Reverse-geocodes a coordinate; the reply goes to AddressCallback, which names currentLeg and
     * then adds it or shows it under the marker. showError picks the full progress overlay and
     * toasts; otherwise errors appear in the marker label.
     */
    private void requestAddress(Coordinate coordinate, boolean showError, Address currentAddressData) {


        if (showError) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        // The geocoding key is read from resources on every call and sent with the request.
        String googleKey = getActivity().getResources().getString(StringResources.google_api);
        Locale loc = Locale.getDefault();
        // The country code of the device's default locale is sent as the region hint, for example
        // "GB" for an en_GB device.
        String cCode = loc.getCountry();

        // A camera that moves again before the last lookup returns would otherwise let the older
        // reply overwrite the newer location.
        if (addressCallback != null) {
            addressCallback.cancel();
        }

        addressCallback = new AddressCallback(coordinate, showError, currentAddressData);
        locationsDataSource.getAddress(googleKey, cCode, true, coordinate, addressCallback);
    }

    /**
     * Gets the device position with a chain of fallbacks: the helper's latest fix, then its best
     * location, then the last known fix from GPS or network. It returns null when all are empty or
     * any step throws; onCreate uses it for deep-link points given as 0,0.
     */
    private Coordinate getCurrentCoordinate() {

        Coordinate coordinate = null;

        try {
            if (locationHelper == null) return null;
            Location lastLocation = locationHelper.getLatestLocation();

            if (lastLocation != null) {
                coordinate = new Coordinate(lastLocation.getLatitude(), lastLocation.getLongitude());
            } else {
                Location location = locationHelper.getBestLocation();
                //if bestLocation is null, try to take last known location from available location services
                if (location == null) {
                    location = locationHelper.getLastKnownLocation(new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER});
                }
                if (location != null) {
                    coordinate = new Coordinate(location.getLatitude(), location.getLongitude());
                }
            }

        } catch (Exception exception) {
            Log.d("deepLinkLocation", "" + exception.getMessage());
        }

        return coordinate;
    }

    /**
     * Starts a route request from the first leg to the last, with any legs between them passed as
     * waypoints in order. For example, four legs give start leg 0, end leg 3 and waypoints legs 1
     * and 2. It first puts the bottom panel back to its ride-now/later state; it needs at least
     * two legs, since it reads both ends.
     */
    private void requestDirections() {
        setTripPanelVisible(false);
        setDateTimeVisible(false);
        dropOffNextButton.setVisibility(View.GONE);
        rideNowLaterLayout.setVisibility(View.VISIBLE);
        confirmRideNowButton.setVisibility(View.GONE);
        dropOffNextButton.setEnabled(false);

        // Any stop markers kept in intermediateMarkers are taken off the map before the new route
        // is drawn.
        if (intermediateMarkers != null) {
            for (MarkerHolder markerHolder : intermediateMarkers) {
                markerHolder.getMarker().remove();
            }
            intermediateMarkers = null;
        }

        String googleKey = getActivity().getResources().getString(StringResources.google_api);
        List<Leg> legs = trip.getLegs();

        Leg leg1 = legs.get(0);
        Leg leg2 = legs.get(legs.size() - 1);

        Coordinate start = leg1.getGeo().getCenterPoint();
        Coordinate end = leg2.getGeo().getCenterPoint();

        List<Coordinate> intermediatePoints = null;

        if (legs.size() > 2) {
            intermediatePoints = new ArrayList<>();
            for (int i = 1; i < legs.size() - 1; i++) {
                intermediatePoints.add(legs.get(i).getGeo().getCenterPoint());
            }
        }

        if (directionsCallback != null) {
            directionsCallback.cancel();
        }

        directionsCallback = new DirectionsCallback();
        // The route is asked for with departure "now" whatever pickup time the trip has;
        // DirectionsCallback draws it.
        locationsDataSource.getDirections(googleKey, true, start, end, intermediatePoints, "now", directionsCallback);
    }

    /**
     * Asks whether the customer's last trip still needs a rating; only a successful reply with a
     * trip reaches the host's rating callback.
     */
    private void loadLastTripRating() {
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();
        tripsDataSource.lastTripRatingStatus(customerID, new DataCallback() {
            @Override
            public void onComplete(Result result) {
                if (result != null && result.isSuccessful() && result.getData() != null) {

                    // The shared flag is cleared before the dialog opens, so setupViews will not
                    // ask again on a later visit.
                    AppConstants.isShareLocationEnabled = false;
                    showTripRateDialog((Trip) result.getData());
                }
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Shows or refreshes the booking payment panel after ride types or prices change. The first
     * call creates the fragment; later calls register this listener again and reload, and the
     * fragment then reports through onContentReady or the other PaymentListener methods.
     */
    private void refreshPaymentFragment() {

        // evaluated for its log output only; the payment fragment is always reset with false
        hasCrossGovernorateLegs();
        if (paymentFragment == null) {
            showPaymentFragment(false);
        } else {
            paymentFragment.setListener(this);
            paymentFragment.resetWithCash(false);
            paymentFragment.reloadData();
        }
    }

    /**
     * Used for trips with more than two legs: the server prices the whole trip, and
     * TripUpdateCallback copies the prices back and then refreshes payment.
     */
    private void updateTripData() {
        progressLayout.setVisibility(View.VISIBLE);

        if (tripUpdateCallback != null) {
            tripUpdateCallback.cancel();
        }

        tripUpdateCallback = new TripUpdateCallback();
        tripsDataSource.updateTripData(trip, tripUpdateCallback);
    }

    /**
     * Loads ride types between the first and last leg for the given pickup time, with null for
     * ride now. The first call adds RideTypeFragment; later calls re-point its listener and update
     * its request. Book-now is passed as 1 or 0, and the ride id as that of the chosen ride or 0.
     */
    private void loadRideTypes(String date) {
        if (trip == null)
            return;

        Log.d("getPickUpDatetime", "Date : " + date);

        progressLayout.setVisibility(View.VISIBLE);
        Leg leg1 = trip.getLegs().get(0);
        Leg leg2 = trip.getLegs().get(trip.getLegs().size() - 1);

        Coordinate start = leg1.getGeo().getCenterPoint();
        Coordinate end = leg2.getGeo().getCenterPoint();
        if (rideTypeFragment == null) {
            showTripTypes(start, end, trip.getIsBookNow() ? 1 : 0, date);
        } else {

            rideTypeFragment.setListener(this);
            rideTypeFragment.updateRequest(start, end, trip.getIsBookNow() ? 1 : 0, date,
                    (trip != null && trip.getMbRideModel() != null) ? trip.getMbRideModel().getId().intValue() : 0);
        }

        AnalyticsTracker.trackConfirmRide(leg1, leg2, trip.getMbRideModel());
    }

    /**
     * Adds the airport picker under the tag "AirportsFragment" only if no fragment with that tag
     * exists. The picker reports through onAirportsLoaded, which reveals the panel and hides the
     * progress overlay onClick showed.
     */
    private void showAirportPicker() {
        FragmentManager fm = getFragmentManager();

        airportFragment = (ChooseAirportFragment) fm.findFragmentByTag("AirportsFragment");

        if (airportFragment == null) {
            airportFragment = ChooseAirportFragment.newInstance();
            airportFragment.setListener(this);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(ViewIds.layout_airports, airportFragment, "AirportsFragment");
            transaction.commit();
        }

        AnalyticsTracker.trackEvent("airport_button_page_load");

    }
    /**
     * The same tag is used for the lookup and the add, so a categories fragment that survives is
     * found again and not added twice. The toolbar is hidden and the page event logged only when a
     * new one is added.
     */
    private void showGounaCategories() {
        FragmentManager fm = getFragmentManager();

        gounaCategoriesFragment = (ChooseGounaCategoriesFragment) fm.findFragmentByTag("GounaCategoryLocationsFragment");

        if (gounaCategoriesFragment == null) {
            gounaCategoriesFragment = ChooseGounaCategoriesFragment.newInstance();
            gounaCategoriesFragment.setListener(this);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(ViewIds.layout_gouna_categories, gounaCategoriesFragment, "GounaCategoryLocationsFragment");
            transaction.commit();
            setDrawerImageVisible(false);

            AnalyticsTracker.trackOpenScreen("gouna_button_page_load");
        }
    }

    /**
     * Adds a fresh, untagged locations fragment for one category on every call, so each tap stacks
     * a new instance in the same container; picks come back through onLocationPicked.
     */
    private void showGounaCategoryLocations(LandmarkType category, List<Landmark> locations) {
        FragmentManager fm = getFragmentManager();

        ChooseGounaCategoryLocationsFragment gounaCategoryLocationsFragment = ChooseGounaCategoryLocationsFragment.newInstance();
        gounaCategoryLocationsFragment.setListener(this);
        gounaCategoryLocationsFragment.setCategoryLocations(category, locations);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(ViewIds.layout_gouna_category_locations, gounaCategoryLocationsFragment);
        transaction.commit();

        setDrawerImageVisible(false);
    }

    /**
     * Fallback naming used when reverse-geocoding returns an error list. The leg is named from the
     * unnamed-road text followed by the coordinate's string form, then handled just as a
     * successful geocode is: added directly during a deep-link replay, otherwise shown under the
     * marker.
     */
    private void applyPickedCoordinate(Coordinate coordinate) {
        if (coordinate == null) return;

        String address = unnamedRoadName + "(" + coordinate + ")";

        if (currentLeg.getGeo() == null) {

            currentLeg.setGeo(new Geo());
        }
        currentLeg.getGeo().setCenterPoint(coordinate);
        currentLeg.setName(address);
        currentLeg.setAddress(address);

        if (presetLocations != null && !presetLocations.isEmpty()) {
            addCurrentLegToTrip();
        } else {
            markerWindowText.setText(address);
            markerWindowText.setVisibility(View.VISIBLE);
            // A location shown while booking is blocked leaves the confirm button disabled but
            // marked pending, so updateLegsViewState can enable it when the block lifts.
            if (bookingBlocked) {
                confirmButtonPending = true;
                dropOffNextButton.setEnabled(false);
            } else {
                confirmButtonPending = false;
                dropOffNextButton.setEnabled(true);
            }
            hideLabelIfNoLegs();
        }
        setMarkerLoading(false);
    }

    /**
     * Turns on the map's own location layer and location updates if fine or coarse permission is
     * held; it touches googleMap, so callers only reach it once the map is ready.
     */
    private void startLocationTracking() {
        // Despite its name, fineGranted is true when either permission is granted; for example,
        // coarse alone passes.
        boolean fineGranted = !(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);

        if (!fineGranted) {
            return;
        }

        googleMap.setMyLocationEnabled(true);
        startLocationUpdates();
    }

    /**
     * Prepares a freshly ready map. It fills marker slots 0 and 1 with the pickup and dropoff
     * markers, hides the map's own my-location button in favour of myLocationButton, applies the
     * raw style resource, and registers this fragment for camera start and idle events.
     */
    public void configureMap() {
        cameraIdleEnabled = true;

        int selectedColor = ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary);
        int freeColor = ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary);

        MarkerHolder markerHolder1 = MapUtils.createMarker(getActivity(), googleMap, null, false, selectedColor, false, false, false, 0);
        MarkerHolder markerHolder2 = MapUtils.createMarker(getActivity(), googleMap, null, false, freeColor, false, false, false, 0);

        // set rather than add, because onCreate has already made the two null slots that
        // addCurrentLegToTrip expects.
        markers.set(0, markerHolder1);
        markers.set(1, markerHolder2);

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        int mapStyleRes = RawResources.map_silver_style;
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), mapStyleRes));

        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraIdleListener(this);
    }

    /**
     * The map fragment is looked up in the activity's fragment manager first and then in the child
     * manager; getMapAsync later calls onMapReady on the main thread.
     */
    private void initMap() {
        mapFragment = (com.google.android.gms.maps.MapFragment) getFragmentManager().findFragmentById(ViewIds.map);
        if (mapFragment == null) {
            mapFragment = (com.google.android.gms.maps.MapFragment) getChildFragmentManager().findFragmentById(ViewIds.map);
        }
        if (mapFragment != null) mapFragment.getMapAsync(this);
    }

    /**
     * Finds or adds the booking PaymentFragment under tag "PaymentFragment" and resets it with
     * from3 as its cash flag. Any exception, such as committing after state is saved, is only
     * logged.
     */
    private void showPaymentFragment(boolean from3) {
        try {
            FragmentManager fm = getFragmentManager();
            paymentFragment = (PaymentFragment) fm.findFragmentByTag("PaymentFragment");

            if (paymentFragment == null) {
                paymentFragment = PaymentFragment.newInstance();
                paymentFragment.setListener(this);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.add(ViewIds.layout_paymentFragment, paymentFragment, "PaymentFragment");
                transaction.commit();
            }

            paymentFragment.resetWithCash(from3);
        } catch (Exception exception) {
            Log.e("initPaymentFragment", "Exception => " + exception.getMessage());
        }
    }

    /**
     * Adds RideTypeFragment only when none is tagged "TripTypesFragment" yet. An existing one is
     * left untouched here; loadRideTypes updates it instead.
     */
    private void showTripTypes(Coordinate start, Coordinate end, int isBookNow, String pickUpDatetime) {

        FragmentManager fm = getFragmentManager();
        rideTypeFragment = (RideTypeFragment) fm.findFragmentByTag("TripTypesFragment");

        if (rideTypeFragment == null) {
            rideTypeFragment = RideTypeFragment.newInstance(start, end, isBookNow, pickUpDatetime,
                    (trip != null && trip.getMbRideModel() != null) ? trip.getMbRideModel().getId().intValue() : 0);
            rideTypeFragment.setListener(this);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(ViewIds.layout_tripTypesFragment, rideTypeFragment, "TripTypesFragment");
            transaction.commit();
        }
    }

    /**
     * Wires click handlers and sets the starting visibility of every panel. In NEW and BOOK_AGAIN
     * it prepares the legs view, starts the due-amount check and makes the first row blink. Every
     * other mode only picks or edits a location, so booking is unblocked and the booking cards are
     * hidden.
     */
    private void setupViews() {
        rideNowLayout.setOnClickListener(this);
        rideLaterLayout.setOnClickListener(this);
        dropOffNextButton.setOnClickListener(this);
        confirmRideNowButton.setOnClickListener(this);
        myLocationButton.setOnClickListener(this);
        airportsButton.setOnClickListener(this);
        gounaCategoriesButton.setOnClickListener(this);
        shuttleBusButton.setOnClickListener(this);
        gounaFfButton.setOnClickListener(this);
        mbRidesButton.setOnClickListener(this);
        chooseDateTimeLayout.setOnClickListener(this);
        tripDetailsView.setVisibility(View.GONE);
        tripTypesLayout.setVisibility(View.GONE);
        paymentLayout.setVisibility(View.GONE);
        chooseDateTimeLayout.setVisibility(View.GONE);
        shuttleBusCard.setVisibility(View.GONE);
        gounaFfCard.setVisibility(View.GONE);

        rideNowLaterLayout.setVisibility(View.GONE);
        confirmRideNowButton.setVisibility(View.GONE);
        if (mode == MapMode.NEW || mode == MapMode.BOOK_AGAIN) {
            legsView.setActionButtonVisible(true, 0);
            legsView.setActionButtonVisible(true, 1);
            legsView.setActionIcon("\ue92a", 0);
            legsView.setActionIcon("\ue92a", 1);
            legsView.setCallback(this);
            legsView.setDisableClick(false);

            tripDetailsView.setCallback(this);
            balanceViewEnabled = true;
            updateLegsViewState();

            tripDetailsView.setArrowsVisible(true);
            tripDetailsView.setDiscountViewVisible(false);
            dropOffNextButton.setText(confirmPickupText);

            // Booking stays blocked from here until checkDueAmount's callback runs; it updates the
            // legs view and banner either way.
            checkDueAmount();

            finalizeBalanceView.setOnClickListener(this::onBalanceClick);

            legsView.startLegBlink(0);
        } else {
            bookingBlocked = false;
            finalizeBalanceView.setVisibility(View.GONE);
            airportsCard.setVisibility(View.GONE);
            gounaCategoriesCard.setVisibility(View.GONE);
            gounaFfCard.setVisibility(View.GONE);
            tripCard.setVisibility(View.GONE);
            mbRidesCard.setVisibility(View.GONE);

        }

        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -150, getResources().getDisplayMetrics());

        // The GPS prompt is skipped when deep-link points are being replayed and in BOOK_AGAIN and
        // EDIT, where the start locations are already known.
        if (!locationHelper.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (presetLocations == null || presetLocations.isEmpty()) {
                if (mode != MapMode.BOOK_AGAIN && mode != MapMode.EDIT)
                promptEnableGps();
            }
        }

        // The shared-location flag decides whether to fetch the last trip's rating status.
        if (AppConstants.isShareLocationEnabled) {
            loadLastTripRating();
        }

        // The car confirmation flag is static, so it is reset each time the screen is set up.
        ChooseLEVCCarDialogFragment.levcConfirmed = false;

        checkGffExpiration();
    }

    private void onBalanceClick(View view) {
        showFinalizePayment();
    }

    /**
     * Charges the absolute due amount to the chosen card, then reads the wallet balance the server
     * returns. A balance still below zero keeps booking blocked and rewrites the hint with the new
     * amount; zero or more unblocks it. For example, dueAmount -120 sends 120, and a returned
     * balance of -20 keeps the block and shows 20.
     */
    private void addBalanceWithCard(CreditCard creditCard) {
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();

        progressLayout.setVisibility(View.VISIBLE);

        customersDataSource.addToBalance(customerID, Math.abs(dueAmount), creditCard.getAccessToken(), new DataCallback() {
            @Override
            public void onComplete(Result result) {

                progressLayout.setVisibility(View.GONE);

                // Cleared before the result is examined, so after any top-up attempt the banner
                // follows bookingBlocked.
                balanceViewEnabled = false;

                if (result != null) {
                    if (result.isSuccessful() && result.getData() != null) {
                        dueAmount = ((Wallet) result.getData()).getBalance();
                        if (result.isSuccessful() && result.getData() != null && ((Wallet) result.getData()).getBalance() < 0) {

                            Toast.makeText(getActivity(), "" + getString(StringResources.payment_general_error_message), Toast.LENGTH_SHORT).show();
                            finalizePaymentHint.setText(getString(StringResources.finalize_payment_hint1) + " " + Math.abs(((Wallet) result.getData()).getBalance()) + " " + getString(StringResources.finalize_payment_hint2));
                            bookingBlocked = true;
                        } else {
                            bookingBlocked = false;
                        }
                        updateLegsViewState();
                    } else {
                        // A failed top-up shows the first server error, or a generic payment
                        // message when none is given, and leaves the block as it was.
                        List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                        if (errors != null && errors.size() > 0) {
                            Toast.makeText(getActivity(), "" + errors.get(0).getDescription(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "" + getString(StringResources.payment_general_error_message), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {

                    Toast.makeText(getActivity(), "" + getString(StringResources.general_error_message), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void cancel() {
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(getActivity(), "cancel " + getString(StringResources.payment_general_error_message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers two one-shot layout listeners, each removing itself on its first callback. The map
     * one frames all BOOK_AGAIN legs or deep-link points. The card one measures the trip card's
     * height from the map bottom plus 20 as top and bottom map padding, and fits the route when
     * fitRoute is set. For example, a map 1800 high with the card top at 1200 gives padding 620.
     */
    private void setupLayoutListeners(boolean fitRoute) {
        mapLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mapLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (mode == MapMode.BOOK_AGAIN || presetLocations != null && !presetLocations.isEmpty()) {
                    List<Coordinate> coordinates;

                    if (mode == MapMode.BOOK_AGAIN) {
                        coordinates = new ArrayList<>();
                        for (Leg leg : trip.getLegs()) {
                            coordinates.add(leg.getGeo().getCenterPoint());
                        }
                    } else {
                        coordinates = presetLocations;
                    }

                    List<LatLng> positions = new ArrayList<LatLng>();
                    for (Coordinate coordinate : coordinates) {
                        positions.add(coordinate.toLatLng());
                    }

                    // MapUtils.moveCamera frames every collected position at once, so all replayed
                    // legs are on screen before they are resolved.
                    MapUtils.moveCamera(googleMap, positions, 0, 18, true);
                }
            }
        });

        tripCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                tripCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Padding is recomputed on each call because the card grows or shrinks when the
                // trip panel or a leg row is shown or hidden.
                mapPaddingTop = mapLayout.getHeight() - tripCard.getTop() + 20;
                googleMap.setPadding(40, mapPaddingTop, 40, mapPaddingTop);

                if (fitRoute) {
                    fitRouteToMap();
                }
            }
        });
    }

    /**
     * Listens on both GPS and network providers; onDestroy removes the listener by the same null
     * argument.
     */
    private void startLocationUpdates() {
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        locationHelper.addListener(providers, null);
    }

    /**
     * Opens the search screen for a leg row. Index 0 is titled pickup, the last existing leg
     * dropoff, anything else a plain location. An index equal to the leg count is the next empty
     * row, so it carries no landmark. For example, with two legs, index 1 opens as dropoff with
     * that leg prefilled.
     */
    private void selectLegAt(int index) {
        if (index <= trip.getLegs().size()) {
            currentLegIndex = index;
            String title = "";

            if (currentLegIndex == 0) {
                title = selectPickupText;
            } else if (currentLegIndex == trip.getLegs().size() - 1) {
                title = selectDropOffText;
            } else {
                title = selectLocationText;
            }

            boolean chooseOnMap = currentLegIndex == 0 || currentLegIndex == 1 || trip.getLegs().size() >= 2;
            Landmark landmark = null;

            if (currentLegIndex < trip.getLegs().size()) {
                Leg leg = trip.getLegs().get(currentLegIndex);
                landmark = new Landmark(leg);
            }

            openSearchLocation(title, chooseOnMap, landmark);
        }
    }

    /**
     * Offers to open the system location settings; "No" just dismisses, and touching outside does
     * not close the dialog.
     */
    private void promptEnableGps() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your GPS seems to be disabled, do you want to enable it?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        }).setNegativeButton("No", null);
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Brings the legs view, the banner and the confirm button into line with bookingBlocked;
     * checkDueAmount, addBalanceWithCard and resetBookingState call it after changing the block.
     * It also sets labelPending again, so the next resolved location may be auto-added as pickup.
     */
    private void updateLegsViewState() {

        labelPending = true;
        if (legsView != null) {
            legsView.setDisableClick(false);
            if (bookingBlocked) {
                legsView.resetLegIcons();
            } else {
                legsView.startLegBlink(0);
            }
        }

        // The banner appears only after the due check has reported (balanceViewEnabled false) and
        // booking is still blocked.
        if (!balanceViewEnabled && bookingBlocked) {
            finalizeBalanceView.setVisibility(View.VISIBLE);
        } else if (finalizeBalanceView != null) {
            finalizeBalanceView.setVisibility(View.GONE);
        }
        // A confirm that was held back while blocked is enabled now, but only if there is a
        // current leg to confirm.
        if (confirmButtonPending && !bookingBlocked && dropOffNextButton != null) {
            dropOffNextButton.setEnabled(currentLeg != null);
            confirmButtonPending = false;
        }
    }

    /**
     * Picks the first camera target. EDIT centres on the leg being edited and EDIT_ADDRESS on the
     * coordinate passed in, if any. Other modes use the device location when permitted, falling
     * back to AppConstants.cairoCenter; ADD then overrides with the parsed selectedLocationInfo
     * when it parses. Zoom is 16 in every case, and the animation ends in onCameraIdle, which
     * resolves the centre.
     */
    private void centerInitialCamera() {
        Coordinate coordinate = null;

        if (mode == MapMode.EDIT) {
            zoomLevel = 16;
            mapCenter = currentLeg.getGeo().getCenterPoint();
        } else if (mode == MapMode.EDIT_ADDRESS) {
            zoomLevel = 16;
            if (editAddressCoordinate != null) mapCenter = editAddressCoordinate;
        } else {
            Location location = null;

            if (locationPermitted) {
                location = locationHelper.getBestLocation();

                //if bestLocation is null, try to take last known location from available location services
                if (location == null) {
                    location = locationHelper.getLastKnownLocation(new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER});
                }
            }

            if (location != null) {
                coordinate = new Coordinate(location.getLatitude(), location.getLongitude());
                mapCenter = coordinate;
                zoomLevel = 16;
            } else {
                coordinate = AppConstants.cairoCenter;
                mapCenter = coordinate;
                zoomLevel = 16;
            }
        }
        if (mode == MapMode.ADD) {
            Coordinate coordinate2 = AppConstants.parseCoordinate(AppConstants.selectedLocationInfo);
            if (coordinate2 != null) {
                double longitude = coordinate2.getLongitude();
                double latitude = coordinate2.getLatitude();
                coordinate2 = new Coordinate(latitude, longitude);
                zoomLevel = 16;
                mapCenter = coordinate2;
            }
        }


        if (mapCenter != null)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mapCenter.toLatLng(), zoomLevel));
    }

    /**
     * Adds the first resolved camera location as pickup without a tap, but only when nothing has
     * been added yet, the index is 0, labelPending is set and booking is open. Clearing
     * labelPending makes this happen once until updateLegsViewState sets it again.
     */
    private void hideLabelIfNoLegs() {
        if (currentLegIndex == 0 && trip != null && trip.getLegs() != null && trip.getLegs().isEmpty() && labelPending && !bookingBlocked) {
            markerWindowText.setVisibility(View.GONE);
            addCurrentLegToTrip();
            labelPending = false;
        }
    }

    /**
     * Opens a second PaymentFragment in finalizing mode, tagged "FinalizePaymentFragment", in the
     * same container as the booking payment panel. Only a card choice acts: the panel closes and
     * the due amount is charged. Other methods are ignored, and cancel just hides the panel.
     */
    private void showFinalizePayment() {

        FragmentManager fm = getFragmentManager();
        PaymentFragment fragment = (PaymentFragment) fm.findFragmentByTag("FinalizePaymentFragment");

        if (fragment == null) {
            fragment = PaymentFragment.newInstance();
            fragment.setFinalizing(true);
            fragment.setListener(new PaymentFragment.PaymentListener() {
                @Override
                public void onPaymentChosen(PaymentMethod paymentMethod, Points points, boolean usePoints) {
                    if (paymentMethod != null && paymentMethod.getCreditCard() != null) {
                        CreditCard creditCard = paymentMethod.getCreditCard();
                        paymentLayout.setVisibility(View.GONE);
                        addBalanceWithCard(creditCard);
                    }
                }

                @Override
                public void onPointsToggled(boolean usePoints) {

                }

                @Override
                public void onCancelled() {
                    paymentLayout.setVisibility(View.GONE);
                }

                @Override
                public void onError3(String reason) {

                }

                @Override
                public void onContentReady(List paymentMethods, Points points, boolean usePoints) {

                }
            });

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(ViewIds.layout_paymentFragment, fragment, "FinalizePaymentFragment");
            transaction.commit();
        }

        paymentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Commits currentLeg into trip at currentLegIndex and places its marker. Then it either
     * requests the next deep-link point or, with two or more legs, draws the route and shows the
     * ride summary. An airport leg without flight details first needs a terminal, and this method
     * returns without adding the leg in that case.
     */
    private void addCurrentLegToTrip() {
        if (currentLeg.getArea() != null) {

            // One terminal is applied at once through applyAirportTerminal, which comes back here
            // through applySelectedAddress. With several terminals the host shows a chooser and
            // later calls the public applyAirportTerminal. With no host callback the leg is added
            // without a terminal.
            if (currentLeg.getArea().isAirport() && currentLeg.getFlightDetails() == null) {



                List<Terminal> terminals = currentLeg.getArea().getTerminals();
                if (terminals != null && !terminals.isEmpty()) {

                    if (terminals.size() <= 1) {
                        applyAirportTerminal(terminals.get(0));
                        return;
                    }

                    if (airportTerminalsCallback != null) {
                        airportTerminalsCallback.showAirportTerminal(currentLeg.getArea().getTerminals());
                        return;
                    }

                }

            }

        }

        // Leg orders are 1-based, so index 0 becomes order 1.
        currentLeg.setOrder(currentLegIndex + 1);
        // Adding the pickup disables the confirm button until a dropoff location is resolved under
        // the marker.
        if (trip.getLegs().size() == 0) {
            dropOffNextButton.setEnabled(false);
        }

        // A replayed leg past the second (a book-again stop or a third deep-link point) gets its
        // row and marker slot as a stop added through onActionClick does.
        if (currentLegIndex == legsView.getLegsCount()) {
            legsView.addLeg(null, "\ue970", true, true, null);
            markers.add(null);
        }
        legsView.setAddress(currentLeg.getAddress(), currentLegIndex);

        // An index inside the list replaces an existing leg, as when a row is searched again;
        // otherwise the leg is appended, and the add-stop button stays only while fewer than five
        // legs exist. For example, after the fourth leg it is still shown, and after the fifth it
        // is hidden.
        if (currentLegIndex < trip.getLegs().size()) {
            trip.getLegs().set(currentLegIndex, currentLeg);
        } else {
            trip.getLegs().add(currentLeg);
            legsView.setActionButtonsVisible(true);
            legsView.setActionButtonVisible(trip.getLegs().size() < 5, 1);
        }

        // Only stops have a null slot, because configureMap fills slots 0 and 1. The recolouring
        // below reads the previous slot, so it relies on the index being at least 1.
        if (markers.get(currentLegIndex) == null) {
            int colorRes = ColorResources.colorPrimary;

            // A new stop that becomes the last leg repaints the previous last marker, since that
            // one is no longer the end.
            if (currentLegIndex == trip.getLegs().size() - 1) {
                int selectedColor = ColorHelper.resolveColor(getActivity(), colorRes);

                MarkerHolder previousMarker = markers.get(currentLegIndex - 1);
                MarkerView markerView = previousMarker.getMarkerView();
                markerView.setIconColor(selectedColor);
                MapUtils.setMarkerIcon(previousMarker.getMarker(), markerView);

                colorRes = ColorResources.colorPrimary;
            }

            int color = ColorHelper.resolveColor(getActivity(), colorRes);
            MarkerHolder markerHolder = MapUtils.createMarker(getActivity(), googleMap, null, true, color, false, false, false, 0);

            markers.set(currentLegIndex, markerHolder);
        }

        Marker marker = markers.get(currentLegIndex).getMarker();
        marker.setPosition(currentLeg.getGeo().getCenterPoint().toLatLng());
        marker.setVisible(true);

        // Replays deep-link points in order. With three points, the index goes 0, 1, 2 through
        // requestArea, and on the third pass 2 + 1 < 3 fails, so the list is cleared and the route
        // is requested.
        if (presetLocations != null && currentLegIndex + 1 < presetLocations.size()) {
            currentLegIndex++;
            requestArea(presetLocations.get(currentLegIndex), true, null);
        } else {
            presetLocations = null;
            if (trip.getLegs().size() >= 2) {

                // With a route to draw, the crosshair is hidden, the swap icon goes on row 0, and
                // the add-stop button is hidden until the user acts again.
                currentLocationLayout.setVisibility(View.GONE);
                requestDirections();

                showTripSummary();
                dropOffNextButton.setText(confirmText);
                legsView.setActionIcon("\ue921", 0);
                legsView.setActionButtonVisible(false, 1);
            } else {
                progressLayout.setVisibility(View.GONE);
            }
        }

        // With just the pickup in place, the button and blinking row ask for the dropoff next.
        if (trip != null && trip.getLegs() != null && trip.getLegs().size() == 1) {
            dropOffNextButton.setText(confirmDropOffText);
            legsView.startLegBlink(1);
        }

        AnalyticsTracker.trackLocationAdded(currentLegIndex, currentLeg);

    }

    /**
     * Checks service coverage for a coordinate; AreaCallback continues the chain. A non-null
     * address means the location already has a name, from search, airport or category, so only the
     * area is merged in. A null address means the camera centre still has to be reverse-geocoded.
     */
    private void requestArea(Coordinate coordinate, boolean showError, Address address) {
        if (showError) {
            progressLayout.setVisibility(View.VISIBLE);
        }

        if (areaCallback != null) {
            areaCallback.cancel();
        }

        areaCallback = new AreaCallback(coordinate, showError, address);
        locationsDataSource.getArea(coordinate, areaCallback);
    }

    /**
     * Swaps the confirm button for the ride-now/ride-later choice once two legs exist.
     */
    private void showTripSummary() {
        Leg leg1 = trip.getLegs().get(0);
        Leg leg2 = trip.getLegs().get(trip.getLegs().size() - 1);
        Coordinate start = leg1.getGeo().getCenterPoint();
        Coordinate end = leg2.getGeo().getCenterPoint();

        dropOffNextButton.setVisibility(View.GONE);
        rideNowLaterLayout.setVisibility(View.VISIBLE);
        AnalyticsTracker.trackConfirmRide(leg1, leg2, trip.getMbRideModel());

    }

    /**
     * Frames the whole route with a fixed top padding and the measured bottom padding; it does
     * nothing until a route has been decoded.
     */
    private void fitRouteToMap() {
        if (routePoints != null && routePoints.size() > 0) {
            googleMap.setPadding(40, 120, 40, mapPaddingTop);
            MapUtils.moveCameraToBounds(googleMap, routePoints, 0, 16);
        }
    }

    /**
     * Turns a chosen place into currentLeg and moves the camera there. requestArea true looks up
     * coverage first; false adds the leg at once, for map picks and terminal choices. The pickup
     * marker's info window is hidden in both cases.
     */
    private void applySelectedAddress(Address address, boolean requestArea) {

        if(trip.getLegs().size() < 2){
            setMarkerLoading(false);
            markerWindowText.setVisibility(View.GONE);
            dropOffNextButton.setEnabled(false);
        }

        // Suppresses exactly one camera-idle event, the one after the animation below, so the
        // chosen place is not replaced by a reverse-geocode of the map centre; with a null target
        // there is no animation, and the next user-driven idle is the one swallowed.
        cameraIdleEnabled = false;
        currentLeg = new Leg(address);
        Coordinate target = address.getGeo().getCenterPoint();

        if (target != null)
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target.toLatLng(), 15));

        MarkerHolder lastMarker = markers.get(0);
        MarkerView markerView = lastMarker.getMarkerView();
        markerView.setWindowVisible(false);
        MapUtils.setMarkerIcon(lastMarker.getMarker(), markerView);

        if (requestArea) {
            requestArea(target, true, address);
        } else {
            addCurrentLegToTrip();
        }

    }

    /**
     * Asks whether the customer owes money. A negative wallet balance blocks booking, fills the
     * hint with the absolute amount and tells the host; for example, -75.5 shows 75.5 and keeps
     * dueAmount at -75.5. A balance of zero or more, a null result or a cancel unblocks booking.
     * Every path ends in updateLegsViewState.
     */
    private void checkDueAmount() {
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();

        customersDataSource.checkIfCustomerHasDueAmount(customerID, new DataCallback() {
            @Override
            public void onComplete(Result result) {
                balanceViewEnabled = false;
                if (result != null) {
                    if (result.isSuccessful() && result.getData() != null && ((Wallet) result.getData()).getBalance() < 0) {
                        dueAmount = ((Wallet) result.getData()).getBalance();
                        finalizePaymentHint.setText(getString(StringResources.finalize_payment_hint1) + " " + Math.abs(((Wallet) result.getData()).getBalance()) + " " + getString(StringResources.finalize_payment_hint2));
                        bookingBlocked = true;
                        // labelPending is cleared so a location under the marker is not auto-added
                        // as pickup while the customer owes money.
                        labelPending = false;

                        if (dueAmountCallback != null) {
                            // The static popupShown flag is set before the host is told, recording
                            // that a popup is already up; checkHomePopup sets the same flag before
                            // showing the voucher.
                            NewCustomVoucherDialogFragment.popupShown = true;
                            dueAmountCallback.hasDueAmount(Math.abs(((Wallet) result.getData()).getBalance()), 0);
                        }


                    } else {
                        dueAmount = 0;
                        bookingBlocked = false;
                    }
                } else {
                    dueAmount = 0;
                    bookingBlocked = false;
                }

                updateLegsViewState();
            }

            @Override
            public void cancel() {
                dueAmount = 0;
                bookingBlocked = false;
                balanceViewEnabled = false;
                updateLegsViewState();
            }
        });
    }

    /**
     * Compares the governorate ids of legs 0 and 1, not of the last leg. It is true only when both
     * are known and differ: ids "1" and "2" give true, "1" and "1" give false, and any missing
     * area gives false.
     */
    private boolean hasCrossGovernorateLegs() {
        if (trip != null && trip.getLegs() != null) {
            int legsCount = trip.getLegs().size();
            String pickupGovId = null, dropOffGovId = null;

            if (legsCount > 1) {
                if (trip.getLegs().get(0).getArea() != null) {
                    pickupGovId = trip.getLegs().get(0).getArea().getGovernorateid();
                }

                if (trip.getLegs().get(1).getArea() != null) {
                    dropOffGovId = trip.getLegs().get(1).getArea().getGovernorateid();
                }

                Log.d("checkEnablePaymentInCab", "pickupGovId is : " + pickupGovId + " - dropOffGovId : " + dropOffGovId);
                boolean isCrossGovernorate = pickupGovId != null && dropOffGovId != null &&  !pickupGovId.equals(dropOffGovId);

                return isCrossGovernorate;
            }
        }

        return false;
    }

    /**
     * Shows the festival card only while CommonUtils says the fixed date literal has not passed;
     * if parsing throws, the card keeps the visibility setupViews gave it.
     */
    private void checkGffExpiration() {
        try {
            boolean valid = CommonUtils.isDateNotPast("15/1/2024");

            gounaFfCard.setVisibility(valid ? View.VISIBLE : View.GONE);
        } catch (Exception exception) {
            Log.e("GFFPackagesExpiration", "checkGFFPackagesExpiration exception : " + exception.getMessage());
        }
    }

    /**
     * AddressDialog returns its text through the target fragment with ADDRESS_REQUEST_CODE;
     * onActivityResult writes it to the leg at currentLegIndex, which onEditClick sets before
     * calling this.
     */
    private void showAddressDialog(String address) {
        Bundle bundle = new Bundle();
        bundle.putString("Address", address);

        AddressDialog dialog = new AddressDialog();
        dialog.setTargetFragment(this, ADDRESS_REQUEST_CODE);
        dialog.setArguments(bundle);
        dialog.show(getFragmentManager(), "AddressDialog");
    }

    /**
     * Enlarges the centre marker while a lookup runs (space_30 by space_54) and shrinks it back
     * (space_20 by space_36), showing the small spinner only while loading.
     */
    private void setMarkerLoading(boolean loading) {
        currentLocationProgress.setVisibility(loading ? View.VISIBLE : View.GONE);

        int sizeRes = loading ? DimenResources.space_30 : DimenResources.space_20;
        int heightRes = loading ? DimenResources.space_54 : DimenResources.space_36;

        ViewGroup.LayoutParams layoutParams = currentMarkerLayout.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(sizeRes);
        layoutParams.height = getResources().getDimensionPixelSize(heightRes);
        currentMarkerLayout.requestLayout();
    }

    /**
     * Ends the hosting activity with RESULT_OK and "Address" and "Trip" extras; the selection
     * modes pass only the address, and an edit passes the updated trip as well.
     */
    private void finishWithResult(Address address, Trip trip) {
        Intent data = new Intent();
        data.putExtra("Address", address);
        data.putExtra("Trip", trip);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * Opens the screen named by the home redirect once. The field is reset to NONE before
     * launching so a later call does nothing, and a request code of 0 means no result is expected.
     */
    private void checkHomeRedirectPage() {
        try {
            if (homeRedirect != null && homeRedirect != AppConstants.RideType.NONE) {
                Class activityClass = homeRedirect.getActivityClass();
                int requestCode = homeRedirect.getRequestCode();
                homeRedirect = AppConstants.RideType.NONE;
                if (activityClass != null) {
                    Intent intent = new Intent(getActivity(), activityClass);
                    if (requestCode != 0) {
                        startActivityForResult(intent, requestCode);
                    } else {
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception exception) {
            Log.e("checkHomeRedirectPage", "Exception can't navigate due to => " + exception.getMessage());
        }
    }

    /**
     * Downloads the voucher image as a bitmap capped at 1080 by 1920, then shows the voucher
     * dialog in the child fragment manager. If the fragment's state is already saved by the time
     * the image arrives, the IllegalStateException from show is logged and the dialog skipped.
     */
    private void showNewCustomerVoucher(CheckNewCustomerVoucher checkNewCustomerVoucher) {
        if (checkNewCustomerVoucher == null) return;
        try {
            com.bumptech.glide.request.BaseRequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions();
            requestOptions = requestOptions.override(1080, 1920);
            Glide.with(getActivity()).asBitmap().load(checkNewCustomerVoucher.getPopupURL()).apply(requestOptions).into(new com.bumptech.glide.request.target.CustomTarget() {
                @Override
                public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
                    try {
                        Bitmap bitmap = (Bitmap) resource;
                        NewCustomVoucherDialogFragment newCustomVoucherDialogFragment = NewCustomVoucherDialogFragment.newInstance(checkNewCustomerVoucher);
                        newCustomVoucherDialogFragment.setBitmap(bitmap);
                        newCustomVoucherDialogFragment.show(getChildFragmentManager(), NewCustomVoucherDialogFragment.popupTag);
                    } catch (IllegalStateException e) {
                        Log.e("IllegalStateException", "IllegalStateException is : " + e.getMessage());
                    }
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    Log.e("NewCustomVoucherDialog", "Error OnLoadCleared");

                }
            });
        } catch (Exception e) {
            Log.e("NewCustomVoucherDialog", "Exception : " + e.getMessage());
        }


    }

    /**
     * Asks the server for a home popup for this customer and shows the voucher only on a
     * successful reply with data; the cancelled flag lets a cancel drop a late reply.
     */
    private void checkHomePopup() {
        String customerID = PreferencesHandler.loadCustomer().getCustomerID();


        customersDataSource.checkCustomerHomePopup(customerID, new DataCallback() {
            boolean cancelled = false;

            @Override
            public void onComplete(Result result) {
                if (!cancelled) {
                    if (result.isSuccessful() && result.getData() != null) {
                        NewCustomVoucherDialogFragment.popupShown = true;
                        showNewCustomerVoucher((CheckNewCustomerVoucher) result.getData());
                    }
                }
            }

            @Override
            public void cancel() {
                cancelled = true;
            }
        });
    }

    private void showTripRateDialog(Trip lastTrip) {
        try {
            if (tripRateCallback != null) {
                tripRateCallback.showTripRate(lastTrip, null);
            }
        } catch (Exception e) {
            Log.d("showTripRateDialog", "Exception : " + e.getMessage());
        }


    }

    /**
     * Skips the system prompt when fine location is already granted. Otherwise Dexter asks for it:
     * a grant also starts tracking in the App instance, a denial shows a rationale unless the
     * fragment is gone, and a rationale request goes straight on with the request. Tracking starts
     * here only if the map is ready; otherwise onMapReady starts it.
     */
    private void requestLocationPermission() {
        boolean fineGranted = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (fineGranted) {
            locationPermitted = true;
            if (mapReady) startLocationTracking();
            return;
        }

        Dexter.withActivity(getActivity()).withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new PermissionListener() {
            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                locationPermitted = true;
                if (mapReady) startLocationTracking();

                App.getInstance().startLocationTracking();
                AnalyticsTracker.trackEvent("allow_location_tracking");

            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                if (!fragmentDestroyed) {
                    CommonUtils.showPermissionRationale(getActivity(), "Permission Required!", "Location permission is required");
                    AnalyticsTracker.trackEvent("deny_location_tracking", true);

                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        }).check();
    }

    /**
     * Public entry for a plain location search with no leg prefilled and map picking off.
     */
    public void openLocationSearch() {
        openSearchLocation(selectLocationText, false, null);
    }

    /**
     * The result comes back under SEARCH_REQUEST_CODE; onActivityResult either opens map picking
     * or applies the returned landmark.
     */
    private void openSearchLocation(String title, boolean chooseOnMap, Landmark landmark) {
        Intent intent = new Intent(getActivity(), SearchLocationActivity.class);
        intent.putExtra("Title", title);
        intent.putExtra("ChooseOnMap", chooseOnMap);
        intent.putExtra("Landmark", landmark);
        startActivityForResult(intent, SEARCH_REQUEST_CODE);
    }

    /**
     * The picker gets the current trip and returns its choice as "trip_dateTime" under
     * DATETIME_REQUEST_CODE.
     */
    private void openDateTimePicker() {
        Intent intent = new Intent(getActivity(), SelectDateTimeActivity.class);
        intent.putExtra("Trip", trip);
        intent.putExtra("isReturnResult", true);

        startActivityForResult(intent, DATETIME_REQUEST_CODE);
    }

    /**
     * Forwards a directions error description to analytics with the label "Home"; nothing is
     * stored.
     */
    private void saveHomeAddress(String message) {
        String constant = "Home";
        AnalyticsTracker.sendGoogleError(message, constant);
    }

    /**
     * callbacks
     **/
    @Override
    public void onMapReady(GoogleMap map) {
        // Runs once the map exists, so it is the first point where markers, padding and camera can
        // be set. Location tracking deferred by an earlier permission grant starts here.
        // BOOK_AGAIN resolves the areas of all old legs and replays them; deep-link points start
        // their chain at currentLegIndex; otherwise the camera is centred.
        googleMap = map;
        configureMap();
        setupLayoutListeners(false);

        if (locationPermitted) {
            startLocationTracking();
        }

        // mapReady is set only after configuration, so a permission grant that arrives later can
        // call startLocationTracking itself.
        mapReady = true;

        if (mode == MapMode.BOOK_AGAIN || presetLocations != null && !presetLocations.isEmpty()) {
            currentLocationLayout.setVisibility(View.GONE);

            if (mode == MapMode.BOOK_AGAIN) {
                // The button's enabled state is saved and restored after the replay, because each
                // addCurrentLegToTrip call toggles it.
                boolean confirmButtonEnabled = dropOffNextButton.isEnabled();
                progressLayout.setVisibility(View.VISIBLE);
                dropOffNextButton.setEnabled(false);

                new TripLegsAreaCoverage(trip.getLegs(), locationsDataSource, new CustomCallBack() {
                    @Override
                    public void onComplete(Object result) {

                        onAreasLoaded((List<Area>) result);
                    }

                    @Override
                    public void onError(Object error) {
                        onNoCoverage();
                    }

                    private void onAreasLoaded(List<Area> areas) {
                        progressLayout.setVisibility(View.GONE);

                        if (areas != null && !areas.isEmpty()) {
                            // Areas are matched to legs by position, so replay happens only when
                            // the counts agree. Each leg takes its governorate id, then goes
                            // through addCurrentLegToTrip in order, and the last one triggers
                            // directions.
                            if (areas.size() == trip.getLegs().size()) {
                                for (int i = 0; i < trip.getLegs().size(); i++) {
                                    String govId = areas.get(i).getGovernorateid();
                                    if (trip.getLegs().get(i).getArea() != null) {
                                        trip.getLegs().get(i).getArea().setGovernorateid(govId);
                                    }

                                    currentLegIndex = i;
                                    currentLeg = trip.getLegs().get(i);
                                    addCurrentLegToTrip();
                                }

                                dropOffNextButton.setEnabled(confirmButtonEnabled);

                            }
                        }
                    }

                    // Any coverage error leaves the old legs unbooked and the button disabled.
                    private void onNoCoverage() {
                        dropOffNextButton.setEnabled(false);
                        progressLayout.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "" + noCoverageMessage, Toast.LENGTH_SHORT).show();

                    }
                }).getAreaList();

            } else
                requestArea(presetLocations.get(currentLegIndex), true, null);
        } else {
            centerInitialCamera();
        }
    }

    /**
     * The payment picker's choice and points flag go onto the trip and the details view is
     * refreshed.
     */
    @Override
    public void onPaymentChosen(PaymentMethod paymentMethod, Points points, boolean usePoints) {
        trip.setPaymentMethod(paymentMethod);
        trip.setIsUsedPoints(usePoints);
        tripDetailsView.populateTrip();
        paymentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPointsToggled(boolean points) {
        if (trip != null)
            trip.setIsUsedPoints(points);
    }

    @Override
    public void onCancelled() {
        paymentLayout.setVisibility(View.GONE);
    }

    /**
     * The toast always shows the generic connection text, while the analytics event carries the
     * reason when there is one.
     */
    @Override
    public void onError3(String reason) {
        Toast.makeText(getActivity(), "" + connectionErrorMessage, Toast.LENGTH_SHORT).show();
        progressLayout.setVisibility(View.GONE);

        String message = reason == null ? "" + connectionErrorMessage : reason;
        Bundle bundle = AnalyticsTracker.getTripParameters(trip, true, true);
        com.draledor.londoncab.model.Error error = new com.draledor.londoncab.model.Error(message);
        AnalyticsTracker.dispatchEvent("confirm_ride_fail", bundle, error);
    }

    /**
     * Runs when the booking payment panel has loaded. It takes the fragment's current selection,
     * shows the trip panel, and opens the ride type list. The trip-type arrow and list appear only
     * for trips of at most two legs, since longer trips are priced through updateTripData.
     */
    @Override
    public void onContentReady(List paymentMethods, Points points, boolean usePoints) {

        trip.setPaymentMethod(paymentFragment.getSelectedPaymentMethod());
        trip.setIsUsedPoints(usePoints);
        tripDetailsView.populateTrip();

        dropOffNextButton.setVisibility(View.GONE);
        rideNowLaterLayout.setVisibility(View.VISIBLE);

        tripDetailsView.setTripTypeArrowVisible(trip.getLegs().size() <= 2);
        setTripPanelVisible(true);
        // Reuses the trip-type tap handler to open the list automatically.
        onTripTypeClick();

        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onTripTypeClick() {
        if (trip.getLegs().size() <= 2) {
            tripTypesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The airport panel is revealed only after its data arrives, and the progress overlay shown by
     * the airports button is hidden then.
     */
    @Override
    public void onAirportsLoaded(List<Airport> airports) {
        airportsLayout.setVisibility(View.VISIBLE);

        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCategoriesLoaded(List<LandmarkType> categories) {
        gounaCategoriesLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);

        setDrawerImageVisible(false);
    }

    /**
     * A null category closes the categories panel; a real one opens its locations unless booking
     * is blocked.
     */
    @Override
    public void onCategoryClicked(LandmarkType category, List<Landmark> locations) {
        if (category == null) {
            gounaCategoriesLayout.setVisibility(View.GONE);
            setDrawerImageVisible(true);
        } else {
            if (!bookingBlocked) {
                showGounaCategoryLocations(category, locations);
            }
        }
    }
    @Override
    public void openCabHailing() {
        // The detector is stopped first so a continued shake does not launch hailing again;
        // onStart creates and starts a new one on return.
        shakeDetector.stop();
        startActivity(new Intent(getActivity(), CabHailingActivity.class));
    }

    @Override
    public void onLocationsShown() {
        gounaCategoryLocationsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * A null message becomes the connection error text; the alert and the analytics event use the
     * same text.
     */
    @Override
    public void onError2(String s) {
        progressLayout.setVisibility(View.GONE);
        if (s == null) {
            s = "" + connectionErrorMessage;
        }
        CommonUtils.showAlert(getActivity(), this.getString(StringResources.alertTitle), "" + s);
        Bundle bundle = AnalyticsTracker.getTripParameters(trip, true, true);
        com.draledor.londoncab.model.Error error = new com.draledor.londoncab.model.Error("" + s);
        AnalyticsTracker.dispatchEvent("confirm_ride_fail", bundle, error);

    }

    @Override
    public void onPaymentMethodClick() {
        paymentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Drops the chosen ride so the next ride-type request is sent with ride id 0.
     */
    @Override
    public void onRetry() {
        if (trip != null) {
            trip.setMbRideModel(null);
        }
    }

    @Override
    public void onAddressClick(int index) {
        selectLegAt(index);
    }

    /**
     * With two or more legs, each row action does one job. Index 0 swaps the trip's direction:
     * legs and markers are reversed together so slot i still matches leg i, and the route is
     * redrawn. Index 1 appends an empty stop row with a null marker slot. Any other index removes
     * that row. With fewer than two legs, the action opens search for the row instead.
     */
    @Override
    public void onActionClick(int index) {

        if (trip.getLegs().size() >= 2) {
            if (index == 0) {
                legsView.swapAddresses();
                Collections.reverse(trip.getLegs());
                Collections.reverse(markers);

                MarkerHolder startMarkerHolder = markers.get(0);
                MarkerView startMarkerView = startMarkerHolder.getMarkerView();

                MarkerHolder endMarkerHolder = markers.get(markers.size() - 1);
                MarkerView endMarkerView = endMarkerHolder.getMarkerView();

                int startColor = ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary);
                int endColor = ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary);

                startMarkerView.setIconColor(startColor);
                endMarkerView.setIconColor(endColor);
                endMarkerView.setWindowVisible(false);

                MapUtils.setMarkerIcon(startMarkerHolder.getMarker(), startMarkerView);
                MapUtils.setMarkerIcon(endMarkerHolder.getMarker(), endMarkerView);

                MapUtils.removePolylines(routePolylines);

                progressLayout.setVisibility(View.VISIBLE);

                requestDirections();
            } else if (index == 1) {
                markers.add(null);

                dropOffNextButton.setEnabled(false);
                legsView.setActionButtonsVisible(false);
                legsView.addLeg(null, "\ue970", true, true, null);
                setupLayoutListeners(true);
            } else {
                dropOffNextButton.setEnabled(true);
                legsView.setActionButtonsVisible(true);
                legsView.removeLeg(index);
                // A removed row past the last leg was an empty stop, so the route stays and only
                // needs refitting once the card shrinks; removing a real leg redraws the route,
                // and that refits it.
                setupLayoutListeners(index < trip.getLegs().size() ? false : true);

                if (index < trip.getLegs().size()) {
                    trip.getLegs().remove(index);
                    MarkerHolder firstMarkerHolder = markers.get(0);
                    MarkerView firstMarkerView = firstMarkerHolder.getMarkerView();
                    firstMarkerView.setWindowVisible(false);

                    MapUtils.setMarkerIcon(firstMarkerHolder.getMarker(), firstMarkerView);

                    markers.get(index).getMarker().remove();

                    MapUtils.removePolylines(routePolylines);

                    progressLayout.setVisibility(View.VISIBLE);
                    requestDirections();
                }
                // The marker slot is removed for both real and empty rows, keeping markers the
                // same length as the rows.
                markers.remove(index);
            }
        } else {
            selectLegAt(index);
        }
    }

    @Override
    public void onEditClick(int index) {
        // The index is kept so the dialog result in onActivityResult updates this leg.
        currentLegIndex = index;
        showAddressDialog(trip.getLegs().get(index).getAddress());
    }

    @Override
    public void onTermsClicked(String title, String url) {
        // An empty or null URL does nothing.
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("Title", title);
            intent.putExtra("webPageUrl", url);
            startActivity(intent);
            getActivity().overridePendingTransition(AnimationResources.enter_from_right, AnimationResources.exit_to_left);
        }
    }

    @Override
    public void onEditCommentsClick() {

    }

    /**
     * Public hooks the host uses to open the top-up panel or lift the booking block, for example
     * after settling a balance elsewhere.
     */
    public void onPaymentRequested() {
        showFinalizePayment();
    }

    public void resetBookingState() {
        bookingBlocked = false;
        updateLegsViewState();
    }

    @Override
    public void onCarTypesLoaded(List<CarType> carTypes) {

        CarType carType = carTypes.get(0);

        // Once ride types are loaded, the payment panel is created or reloaded, and it ends in
        // onContentReady.
        refreshPaymentFragment();
    }

    @Override
    public void onContinue(TripTypeForCarType tripType, CarType carType, boolean customerRequestedRamp) {
        // Called when a ride type and car are confirmed. It copies them onto the trip, applies any
        // chosen later pickup time, and swaps the ride-now/later buttons for the continue button.
        // The payment panel opens only when no method is selected yet.
        if (trip == null) return;

        if (trip.getIsBookNow()) {

            confirmRideNowButton.setText(getResources().getString(StringResources.continue_txt).toUpperCase(Locale.ENGLISH));
        } else {
            if (pickUpDateTime != null) {
                this.trip.setPickUpDatetime(pickUpDateTime);
                chooseDateTimeText.setText(CommonUtils.formatDateWithPattern(this.trip.getPickUpDatetime(), "dd/MM/yyyy hh:mm a"));
            }

            confirmRideNowButton.setText(getResources().getString(StringResources.continue_txt).toUpperCase(Locale.ENGLISH));
        }

        // The date row is shown only for ride-later trips, so the time can be changed from there.
        setDateTimeVisible(!trip.getIsBookNow());

        rideNowLaterLayout.setVisibility(View.GONE);
        confirmRideNowButton.setVisibility(View.VISIBLE);

        TripType tripType1 = new TripType();
        tripType1.setId(tripType.getId());
        tripType1.setName(tripType.getName());
        // intValue drops any fractional part of the price, and that whole number becomes the trip
        // total.
        tripType1.setPrice(tripType.getPrice().intValue());
        trip.setTripType(tripType1);
        trip.setTotalPrice(tripType1.getPrice());
        trip.setCarType(carType);
        trip.setCustomerRequestedRamp(customerRequestedRamp);

        tripDetailsView.populateTrip();

        tripTypesLayout.setVisibility(View.GONE);
        if (paymentFragment.getSelectedPaymentMethod() != null) {
            paymentLayout.setVisibility(View.GONE);
        } else {
            paymentLayout.setVisibility(View.VISIBLE);
        }

        try {
            Bundle bundle = AnalyticsTracker.getCustomerParameters(false);
            if (bundle == null)
                bundle = new Bundle();

            bundle.putString(AnalyticsTracker.EventParams.CAR_TYPE, carType.getName() + "");
            bundle.putString(AnalyticsTracker.EventParams.TRIP_TYPE, tripType.getName() + "");
            bundle.putString("trip_fees", tripType1.getPrice() + "");

            bundle.putBoolean("CarRampRequest", trip.isCustomerRequestedRamp());

            if (trip.getMbRideModel() != null && trip.getMbRideModel().getName() != null) {
                bundle.putBoolean(AnalyticsTracker.EventParams.IS_MB_RIDE, true);
                bundle.putString(AnalyticsTracker.EventParams.MB_RIDE_NAME, trip.getMbRideModel().getName());
            } else {
                bundle.putBoolean(AnalyticsTracker.EventParams.IS_MB_RIDE, false);
            }

            AnalyticsTracker.trackEvent("car_type_review", bundle);
        } catch (Exception e) {
            Log.d("", "" + e.getMessage());
        }
    }


    /**
     * Closes the topmost overlay, checked in a fixed order, and returns false to tell the host the
     * back press was used. An open ride-type list confirms its selection instead of just closing.
     * true means no overlay was open, so the host should handle back itself.
     */
    public boolean handleBackPressed() {
        if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
            return false;
        } else if (tripTypesLayout.getVisibility() == View.VISIBLE) {
            if (rideTypeFragment != null) {
                rideTypeFragment.confirmSelection();
            }
            return false;
        } else if (paymentLayout.getVisibility() == View.VISIBLE) {
            paymentLayout.setVisibility(View.GONE);
            return false;
        } else if (airportsLayout.getVisibility() == View.VISIBLE) {
            airportsLayout.setVisibility(View.GONE);
            return false;
        } else if (gounaCategoryLocationsLayout.getVisibility() == View.VISIBLE) {
            gounaCategoryLocationsLayout.setVisibility(View.GONE);
            return false;
        } else if (gounaCategoriesLayout.getVisibility() == View.VISIBLE) {
            gounaCategoriesLayout.setVisibility(View.GONE);
            setDrawerImageVisible(true);
            return false;
        } else {
            return true;
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the booking payment fragment first, for example from a card
        // screen it launched, before this fragment routes its own request codes.
        super.onActivityResult(requestCode, resultCode, data);

        if (paymentFragment != null) {
            paymentFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == SEARCH_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                boolean chooseOnMap = data.getBooleanExtra("ChooseOnMap", false);

                // Picking on the map opens another MapActivity in SINGLE_SELECTION mode; its
                // chosen address comes back under MAP_REQUEST_CODE.
                if (chooseOnMap) {
                    Intent intent = new Intent(getActivity(), MapActivity.class);
                    intent.putExtra("Mode", MapMode.SINGLE_SELECTION);
                    startActivityForResult(intent, MAP_REQUEST_CODE);
                } else {
                    Landmark landmark = data.getParcelableExtra("Landmark");

                    // In ADD and EDIT_ADDRESS the search result is returned at once instead of
                    // being added to a trip.
                    if (mode == MapMode.ADD || mode == MapMode.EDIT_ADDRESS) {
                        finishWithResult(landmark, null);
                    } else {
                        applySelectedAddress(landmark, true);
                    }
                }
            }
        } else if (requestCode == ADDRESS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String address = data.getStringExtra("Address");

                // An empty text from the dialog leaves the old address as it was.
                if (!address.isEmpty()) {
                    trip.getLegs().get(currentLegIndex).setAddress(address);
                    legsView.setAddress(address, currentLegIndex);
                }
            }
        } else if (requestCode == MAP_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Address address = data.getParcelableExtra("Address");
                applySelectedAddress(address, false);
            }
        } else if (requestCode == DATETIME_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                applyPickUpDateTime(data.getStringExtra("trip_dateTime"), false);
            }
        } else if (requestCode == ROUND_TRIP_DATETIME_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                applyPickUpDateTime(data.getStringExtra("trip_dateTime"), true);
            }
        }else if (requestCode == mb_rides_request_id) {
            if (resultCode == Activity.RESULT_OK) {
                MBRideModel mbRideModel = (MBRideModel) data.getParcelableExtra("mb_ride");

                if (mbRideModel != null && trip != null) {
                    trip.setMbRideModel(mbRideModel);

                    // A ride chosen after the route already exists resets the bottom panel, so
                    // ride types are asked for again with the new ride.
                    if (trip != null && trip.getLegs() != null && trip.getLegs().size() >= 2) {
                        resetTripPanel();
                    }
                }


            }
        }
    }

    /**
     * Applies a date returned by the picker. A round-trip return date goes onto the trip and opens
     * booking details directly. An outbound pickup time is kept in pickUpDateTime and used to
     * reload ride types for that time, while onContinue writes it onto the trip later. A missing
     * trip shows a toast, a null string is ignored, and parse errors are only logged.
     */
    private void applyPickUpDateTime(String  mPickUpDateTime, boolean isRoundTrip) {
        try {
            if (trip == null) {
                Toast.makeText(getActivity(), "invalid trip data", Toast.LENGTH_SHORT).show();
                return;
            }

            if (mPickUpDateTime == null) return;
            DateTime pickUpDateTime = CommonUtils.parseDateTime(mPickUpDateTime);

            if (isRoundTrip) {
                trip.setRoundTripDate(pickUpDateTime);
                Intent intent = new Intent(getActivity(), BookingDetailsActivity.class);
                intent.putExtra("Trip", trip);
                startActivity(intent);

                Log.d("UpdateTripDateTim", "RoundTripDate: " + trip.getRoundTripDate());
            } else {
                this.pickUpDateTime = pickUpDateTime;
                Log.d("UpdateTripDateTim", "PickUpDatetime: " + this.pickUpDateTime);
                progressLayout.setVisibility(View.VISIBLE);
                loadRideTypes(mPickUpDateTime);
            }
        } catch (Exception exception) {
            Log.e("TripPickUpDatetime", "Exception : " + exception.getMessage());
        }
    }

    /**
     * Sends only the edited leg to the server for the existing trip. Index 0 is sent as order 1
     * and index 1 as order 2, and any other index keeps the order the leg already had. The reply
     * goes to EditTripCallback, which returns the leg and updated trip to the caller.
     */
    private void submitEditTrip() {
        progressLayout.setVisibility(View.VISIBLE);

        List<Leg> legs = new ArrayList<>();

        if (editLegIndex == 0) {
            currentLeg.setOrder(1);
        } else if (editLegIndex == 1) {
            currentLeg.setOrder(2);
        }

        legs.add(currentLeg);

        EditTripRequest editTripRequest = new EditTripRequest();
        editTripRequest.setLegs(legs);

        if (editTripCallback != null) {
            editTripCallback.cancel();
        }

        editTripCallback = new EditTripCallback();

        tripsDataSource.editTrip(trip.getTripId(), editTripRequest, editTripCallback);
    }

    /**
     * Fills the next empty row with a picked category location. An Area built from the landmark's
     * id and address makes AreaCallback treat it as already named and only merge coverage data
     * into it. The analytics key is FromArea for row 0 and ToArea otherwise.
     */
    @Override
    public void onLocationPicked(Landmark gounaLocation) {
        gounaCategoryLocationsLayout.setVisibility(View.GONE);

        if (gounaLocation != null) {
            currentLegIndex = legsView.getLastEmptyIndex();

            Address address = new Address(gounaLocation);

            Area area = new Area();
            area.setId(gounaLocation.getId());
            area.setName(gounaLocation.getAddress());
            address.setArea(area);

            applySelectedAddress(address, true);

            gounaCategoryLocationsLayout.setVisibility(View.GONE);
            gounaCategoriesLayout.setVisibility(View.GONE);

            setDrawerImageVisible(true);

            Bundle bundle = new Bundle();

            if (currentLegIndex == 0) {
                bundle.putString("FromArea", "" + area.getName());
            }else {
                bundle.putString("ToArea", "" + area.getName());
            }

            AnalyticsTracker.trackEvent("gouna_booking_page_selection", bundle);
        }
    }

    @Override
    public void onAirportConfirmed(Airport airport) {
        // The next empty row takes the airport. The chosen terminal is applied only when its index
        // is inside the terminal list, and the area is built from the airport so coverage data can
        // be merged into it.
        currentLegIndex = legsView.getLastEmptyIndex();

        Address airportAddressData = new Address(airport);

        if (airport.getTerminals() != null && airport.getSelectedTerminalIndex() < airport.getTerminals().size()) {
            Terminal selectedTerminal = (Terminal) airport.getTerminals().get(airport.getSelectedTerminalIndex());
            airportAddressData.updateWithTerminal(selectedTerminal);
        }

        Area area = new Area();
        area.setId(airport.getId());
        area.setName(airport.getAddress());
        airportAddressData.setArea(area);

        applySelectedAddress(airportAddressData, true);

        airportsLayout.setVisibility(View.GONE);

        Bundle bundle = new Bundle();

        if (currentLegIndex == 0) {
            bundle.putString("FromArea", "" + area.getName());
        }else {
            bundle.putString("ToArea", "" + area.getName());
        }
        bundle.putString("airport_name", airport.getName());

        if (airport.getFlightDetails() != null) {
            bundle.putString("terminal_number", "" + airport.getFlightDetails().getTerminal());
        }

        if (airport.isArrival()) {
            bundle.putString("airport_destination", "Arrival");
        }else {
            bundle.putString("airport_destination", "Departure");
        }

        AnalyticsTracker.trackEvent("airport_booking_page_selection", bundle);

    }

    /**
     * Only works inside MapActivity; under any other host the failed cast is caught and logged,
     * and the toolbar stays as it was.
     */
    public void setDrawerImageVisible(boolean visible) {
        try {
            ((MapActivity) getActivity()).setToolbarVisible(visible);
        }catch (Exception exception) {
            Log.e("showHideDrawerImageView", "Exception showHideDrawerImageView : " + exception.getMessage());
        }
    }

    /**
     * Public so the host can report the terminal chosen in its chooser. It updates the current
     * leg's address data, or a new Address if it has none, with the terminal, then re-enters
     * applySelectedAddress without an area lookup, which builds a fresh currentLeg and adds it.
     */
    public void applyAirportTerminal(Terminal selectedTerminal) {
        if (currentLeg != null) {
            Log.d("setAirportTerminal", "inside setAirportTerminal " + currentLeg.getArea().isAirport());

            Address address = currentLeg.getAddressData();


            if (address == null) {
                address = new Address();
            }

            address.updateWithTerminal(selectedTerminal);
            applySelectedAddress(address, false);
            Log.d("setAirportTerminal", "inside setAirportTerminal " + address.getFlightDetails());
        }
    }

    private class DirectionsCallback implements DataCallback {
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        /**
         * Draws the first route returned. The decoded polyline gets the exact start and end
         * coordinates added at its ends so the line meets both markers. The old polylines are
         * removed, the new one drawn and fitted, and the confirm button enabled unless booking is
         * blocked. With no routes a connection toast is shown instead.
         */
        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    List<Route> routes = (List<Route>) result.getData();

                    if (routes != null && !routes.isEmpty()) {
                        String encodedPolyline = routes.get(0).getOverview_polyline().getPoints();

                        Leg leg1 = trip.getLegs().get(0);
                        Leg leg2 = trip.getLegs().get(trip.getLegs().size() - 1);

                        Coordinate start = leg1.getGeo().getCenterPoint();
                        Coordinate end = leg2.getGeo().getCenterPoint();

                        int startColor = ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary);
                        int endColor = ColorHelper.resolveColor(getActivity(), ColorResources.colorPrimary);

                        routePoints = MapUtils.decodePolyline(encodedPolyline);
                        routePoints.add(0, start.toLatLng());
                        routePoints.add(end.toLatLng());

                        MapUtils.removePolylines(routePolylines);

                        routePolylines = MapUtils.drawGradientPolyline(googleMap, routePoints, 5, startColor, endColor);

                        fitRouteToMap();

                        if (bookingBlocked) {
                            confirmButtonPending = true;
                            dropOffNextButton.setEnabled(false);
                        } else {
                            confirmButtonPending = false;
                            dropOffNextButton.setEnabled(true);
                        }

                    } else {
                        Toast.makeText(getActivity(), "" + connectionErrorMessage, Toast.LENGTH_SHORT).show();
                    }

                    progressLayout.setVisibility(View.GONE);

                } else {
                    List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                    String errorMessage;

                    // A failure without an error list counts as a connection problem; with errors,
                    // the first description is logged through saveHomeAddress and a generic
                    // directions message is shown.
                    if (errors == null) {
                        errorMessage = connectionErrorMessage;
                    } else {
                        com.draledor.londoncab.model.Error error = errors.get(0);
                        saveHomeAddress(error.getDescription());
                        errorMessage = "" + getActivity().getString(StringResources.home_google_error);
                    }


                    CommonUtils.showAlert(getActivity(), "", errorMessage);
                    progressLayout.setVisibility(View.GONE);


                }
            }
        }
    }

    private class AreaCallback implements DataCallback {

        private Coordinate coordinate;
        private boolean cancelled, showError;
        private Address currentAddressData;

        public AreaCallback(Coordinate coordinate, boolean showError, Address currentAddressData) {
            this.coordinate = coordinate;
            this.showError = showError;
            this.currentAddressData = currentAddressData;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }

        /**
         * Handles the coverage reply for one coordinate. An area for a named place is merged into
         * that place's data and the leg is added. An area for a bare camera coordinate starts a
         * new leg and reverse-geocodes it. A null area means no coverage.
         */
        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    Area area = (Area) result.getData();


                    if (area != null) {

                        AnalyticsTracker.trackHomeLocation(area);

                        applyArea(area);

                        if(currentAddressData != null){

                            String govId = area.getGovernorateid();
                            if (currentAddressData.getArea() != null) {
                                currentAddressData.getArea().setGovernorateid(govId);
                                currentAddressData.getArea().setAirport(area.isAirport());
                                currentAddressData.getArea().setTerminals(area.getTerminals());

                            } else if (area.isAirport() && currentLeg != null) {
                                currentLeg.setArea(area);
                            }
                            addCurrentLegToTrip();

                        }else {
                            currentLeg = new Leg();
                            currentLeg.setArea(area);

                            requestAddress(coordinate, showError, currentAddressData);
                        }

                    } else {
                        // No coverage ends any deep-link replay and stops auto-adding; user picks
                        // (showError) get a toast, and camera lookups get the message under the
                        // marker with confirm disabled.
                        labelPending = false;
                        presetLocations = null;

                        if (showError) {
                            Toast.makeText(getActivity(), "" + noCoverageMessage, Toast.LENGTH_SHORT).show();
                            progressLayout.setVisibility(View.GONE);
                        } else {
                            setMarkerLoading(false);
                            markerWindowText.setText(noCoverageMessage);
                            markerWindowText.setVisibility(View.VISIBLE);
                            dropOffNextButton.setEnabled(false);

                        }
                    }
                } else {
                    labelPending = false;
                    presetLocations = null;
                    List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                    // The first server error is preferred; a missing or empty list falls back to
                    // the connection message.
                    String message = (errors == null || errors.isEmpty()) ? connectionErrorMessage : errors.get(0).getDescription();
                    Log.d("messageLocation", "" + message);
                    if (showError) {
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                        progressLayout.setVisibility(View.GONE);

                    } else {
                        setMarkerLoading(false);
                        markerWindowText.setText(message);
                        markerWindowText.setVisibility(View.VISIBLE);
                        dropOffNextButton.setEnabled(false);


                    }
                    applyArea(null);
                }
            }
        }
    }

    private class AddressCallback implements DataCallback {
        private boolean cancelled, showError;
        private Coordinate coordinate;
        private Address currentAddressData;

        public AddressCallback(Coordinate coordinate, boolean showError, Address currentAddressData) {
            this.coordinate = coordinate;
            this.showError = showError;
            this.currentAddressData = currentAddressData;
        }

        @Override
        public void cancel() {
            cancelled = true;

        }

        /**
         * Names the leg that AreaCallback just created after the geocoder's first formatted
         * address, falling back to the unnamed-road text. The leg is added directly during a
         * deep-link replay; otherwise it is shown under the marker and may be auto-added as
         * pickup.
         */
        @Override
        public void onComplete(Result result) {

            if (cancelled) return;
            boolean isSelectionValid = true;

            if (result.isSuccessful()) {
                String address = unnamedRoadName;
                List<com.draledor.londoncab.model.beans.geocoder.Result> results = (List<com.draledor.londoncab.model.beans.geocoder.Result>) result.getData();

                if (results != null && !results.isEmpty()) {
                    String formattedAddress = results.get(0).getFormatted_address();
                    if (formattedAddress != null && !formattedAddress.isEmpty()) {
                        address = formattedAddress;
                    }
                }

                if (currentLeg.getGeo() == null) {

                    currentLeg.setGeo(new Geo());
                }
                currentLeg.getGeo().setCenterPoint(coordinate);
                currentLeg.setName(address);
                currentLeg.setAddress(address);

                if (presetLocations != null && !presetLocations.isEmpty()) {
                    addCurrentLegToTrip();
                } else {
                    markerWindowText.setText(address);
                    markerWindowText.setVisibility(View.VISIBLE);
                    if (bookingBlocked) {
                        confirmButtonPending = true;
                        dropOffNextButton.setEnabled(false);
                    } else {
                        confirmButtonPending = false;
                        dropOffNextButton.setEnabled(true);
                    }

                    hideLabelIfNoLegs();
                }

                setMarkerLoading(false);

            } else {
                String message;
                List<com.draledor.londoncab.model.Error> errors = result.getErrors();

                // No error list means the lookup itself failed: the selection is invalid, any
                // replay stops and confirm stays disabled. A geocoder error keeps the selection
                // valid, and applyPickedCoordinate names it after its coordinate instead.
                if (errors == null) {
                    message = connectionErrorMessage;
                    isSelectionValid = false;
                    presetLocations = null;
                } else {
                    message = "" + getActivity().getString(StringResources.home_google_error);
                }
                if (showError) {
                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);
                } else {
                    setMarkerLoading(false);
                    markerWindowText.setText(message);
                    markerWindowText.setVisibility(View.VISIBLE);
                    dropOffNextButton.setEnabled(isSelectionValid);
                }
                labelPending = isSelectionValid;

                if (isSelectionValid) {
                    applyPickedCoordinate(coordinate);
                }

            }
        }
    }

    private class TripUpdateCallback implements DataCallback {
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        /**
         * Copies the server's total and, by position, each leg's price and trip type onto the
         * local trip, so the reply must list the same legs in the same order; then the payment
         * panel is refreshed.
         */
        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    Trip updatedTrip = (Trip) result.getData();

                    trip.setTotalPrice(updatedTrip.getTotalPrice());

                    for (int i = 0; i < updatedTrip.getLegs().size(); i++) {
                        trip.getLegs().get(i).setPrice(updatedTrip.getLegs().get(i).getPrice());
                        trip.getLegs().get(i).setTripType(updatedTrip.getLegs().get(i).getTripType());
                    }

                    refreshPaymentFragment();
                } else {
                    List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                    String message = (errors == null || errors.isEmpty()) ? connectionErrorMessage : errors.get(0).getDescription();

                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                    progressLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private class EditTripCallback implements DataCallback {
        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        /**
         * On success the edited leg and the server's trip are returned to the caller and the
         * activity ends; on failure the first error, or the connection text, is shown and the
         * screen stays.
         */
        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    finishWithResult(currentLeg, (Trip) result.getData());
                } else {
                    List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                    String message = (errors == null || errors.isEmpty()) ? connectionErrorMessage : errors.get(0).getDescription();

                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                }

                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same bottom-panel reset that requestDirections does: trip details and date hidden,
     * ride-now/later shown, confirm hidden and disabled.
     */
    private void resetTripPanel() {
        setTripPanelVisible(false);
        setDateTimeVisible(false);
        dropOffNextButton.setVisibility(View.GONE);
        rideNowLaterLayout.setVisibility(View.VISIBLE);
        confirmRideNowButton.setVisibility(View.GONE);
        dropOffNextButton.setEnabled(false);
    }

    /**
     * Acts only on a real change, because each change registers new layout listeners to re-pad the
     * map; showing the panel also refits the route.
     */
    private void setTripPanelVisible(boolean visible) {
        if ((tripDetailsView.getVisibility() == View.VISIBLE) != visible) {
            tripDetailsView.setVisibility(visible ? View.VISIBLE : View.GONE);
            setupLayoutListeners(visible);
        }
    }

    /**
     * Only coverage and address lookups are dropped; route, update and edit requests keep running.
     */
    private void cancelPendingRequests() {
        if (areaCallback != null) {
            areaCallback.cancel();
        }

        if (addressCallback != null) {
            addressCallback.cancel();
        }
    }

    private void setDateTimeVisible(boolean visible) {
        chooseDateTimeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }



    @Override
    public void onClick(View view) {
        // Keeps the user's zoom unless it is below 14, in which case 16 is used; for example, 12
        // becomes 16 and 15 stays 15. Nothing happens without a recent fix.
        if (view == myLocationButton) {
            if (locationPermitted) {
                Location location = locationHelper.getLatestLocation();

                if (location != null) {

                    float zoomLevel = googleMap.getCameraPosition().zoom;

                    if (zoomLevel < 14) {
                        zoomLevel = 16;
                    }

                    LatLng myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(myLocation, zoomLevel));
                }
            }
        } else if (view == airportsButton) {
            // Airports, shuttle, festival, rides and category entry points all do nothing while
            // booking is blocked.
            if (!bookingBlocked) {
                if (airportFragment == null) {
                    progressLayout.setVisibility(View.VISIBLE);
                    showAirportPicker();
                } else {
                    airportFragment.setListener(this);
                    airportFragment.loadAirports();
                }
            }
        } else if(view == shuttleBusButton) {
            if(!bookingBlocked) {
                AnalyticsTracker.trackEvent("shuttle_bus_view_from_home_screen");
                startActivity(new Intent(getActivity(), ShuttleRoutesActivity.class));
            }
        } else if (view == gounaFfButton) {
            if (!bookingBlocked) {
                startActivity(new Intent(getActivity(), GounaFilmFestivalPackagesActivity.class));
            }
        } else if (view == mbRidesButton) {
            if (!bookingBlocked) {
                startActivityForResult(new Intent(getActivity(), MBRidesActivity.class), mb_rides_request_id);
            }
        } else if (view == gounaCategoriesButton) {
            if (!bookingBlocked) {
                if (gounaCategoriesFragment == null) {
                    progressLayout.setVisibility(View.VISIBLE);
                    showGounaCategories();
                } else {
                    gounaCategoriesFragment.setListener(this);
                    gounaCategoriesFragment.loadCategories();
                }
            }
        } else if (view == dropOffNextButton) {
            // Outside NEW and BOOK_AGAIN, confirm returns or submits the current leg. In a booking
            // it steps through the trip: no legs adds the pickup, one leg fills the next empty
            // row, two show the summary, and more than two first have the server price the stops.
            if (bookingBlocked) {
                Toast.makeText(getActivity(), "You can't book trip ", Toast.LENGTH_SHORT).show();
            } else {

                if (mode == MapMode.EDIT) {
                    submitEditTrip();
                } else if (mode == MapMode.SINGLE_SELECTION || mode == MapMode.ADD || mode == MapMode.EDIT_ADDRESS) {
                    finishWithResult(currentLeg, null);
                } else {

                    if (trip.getLegs().size() == 0) {
                        markerWindowText.setVisibility(View.GONE);
                        addCurrentLegToTrip();
                    } else if (trip.getLegs().size() == 1) {
                        currentLegIndex = legsView.getLastEmptyIndex();
                        addCurrentLegToTrip();
                    } else if (trip.getLegs().size() == 2) {
                        showTripSummary();
                    } else if (trip.getLegs().size() > 2) {
                        updateTripData();
                    }
                }
            }
        } else if (view == rideNowLayout) {

            // Ride now clears any chosen times, marks the trip book-now and loads ride types for
            // the current time.
            if (trip == null) {
                CommonUtils.showAlert(getActivity(), null, getResources().getString(StringResources.general_error_message));
                return;
            }

            pickUpDateTime = null;
            trip.setPickUpDatetime(null);
            trip.setRoundTripDate(null);
            trip.setIsBookNow(true);

            progressLayout.setVisibility(View.VISIBLE);
            loadRideTypes(null);

        } else if (view == rideLaterLayout) {
            if (trip == null) {
                CommonUtils.showAlert(getActivity(), null, getResources().getString(StringResources.select_trip_type_msg));
                return;
            }

            // Ride later clears the times and opens the picker; ride types load only once a time
            // comes back.
            trip.setRoundTripDate(null);
            pickUpDateTime = null;
            trip.setPickUpDatetime(null);
            trip.setIsBookNow(false);
            openDateTimePicker();

        } else if (view == confirmRideNowButton) {

            // Continuing needs a selected payment method. A book-now trip goes straight to booking
            // details. A later trip needs a pickup time, and a round trip first asks for the
            // return time, whose result opens booking details through applyPickUpDateTime.
            if (paymentFragment.getSelectedPaymentMethod() != null) {
                paymentFragment.sendSelectionAnalytics();

                trip.setPaymentMethod(paymentFragment.getSelectedPaymentMethod());

                if (!trip.getIsBookNow()) {
                    if (!this.trip.isRoundTrip()) {
                        trip.setRoundTripDate(null);
                    }

                    if (trip.getPickUpDatetime() == null) {

                        CommonUtils.showAlert(getActivity(), null, getResources().getString(StringResources.date_time_return_select_pickup_time));
                        return;
                    }
                    if (this.trip.isRoundTrip()) {
                        Intent intent1 = new Intent(getActivity(), SelectDateTimeActivity.class);
                        intent1.putExtra("Trip", trip);
                        intent1.putExtra("isReturnResult", true);
                        intent1.putExtra(AppConstants.tripTypeKey, true);
                        startActivityForResult(intent1, ROUND_TRIP_DATETIME_REQUEST_CODE);
                    } else {
                        Intent intent2 = new Intent(getActivity(), BookingDetailsActivity.class);
                        intent2.putExtra("Trip", trip);
                        startActivity(intent2);
                        Bundle bundle = new Bundle();
                        if (trip != null)
                            bundle.putString("trip_fees", trip.getTotalPrice() + "");
                        AnalyticsTracker.trackEvent("book_ride_later", bundle);
                    }
                } else {
                    trip.setIsBookNow(true);

                    Intent intent = new Intent(getActivity(), BookingDetailsActivity.class);
                    intent.putExtra("Trip", trip);
                    startActivity(intent);
                }
            } else {

                // Without a payment method, a dialog offers the payment page, which opens the
                // panel if nothing is selected by then.
                CommonUtils.showPaymentDialog(getActivity(), new SelectPaymentDialogCallback() {
                    @Override
                    public void goToPaymentPage() {
                        if (paymentFragment.getSelectedPaymentMethod() != null) {
                            paymentLayout.setVisibility(View.GONE);
                        } else {
                            paymentLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        }else if (view == chooseDateTimeLayout) {
            openDateTimePicker();
        }
    }


    @Override
    public void onCameraIdle() {
        // Resolves the map centre after the camera stops, in the selection and edit modes or while
        // a booking has fewer than two legs; after the route is drawn, camera moves no longer
        // change legs. A disabled state swallows this one event and turns handling back on.
        if (cameraIdleEnabled) {
            if (presetLocations != null && !presetLocations.isEmpty()) {
                return;
            }

            if (mode == MapMode.SINGLE_SELECTION ||
                    mode == MapMode.EDIT ||
                    mode == MapMode.ADD ||
                    mode == MapMode.EDIT_ADDRESS ||
                    trip.getLegs().size() < 2) {

                setMarkerLoading(true);
                requestArea(new Coordinate(googleMap.getCameraPosition().target), false, null);
            }
        } else {
            cameraIdleEnabled = true;
        }
    }

    @Override
    public void onCameraMoveStarted(int i) {
        // When the user starts moving the map, lookups still in flight for the old centre are
        // dropped and the confirm button is disabled until the new centre resolves. In NEW and
        // BOOK_AGAIN this only applies before the route exists.
        if (cameraIdleEnabled) {
            if (presetLocations != null && !presetLocations.isEmpty()) {
                return;
            }

            if (mode == MapMode.NEW || mode == MapMode.BOOK_AGAIN) {
                if (trip.getLegs().size() < 2) {

                    cancelPendingRequests();
                    setMarkerLoading(false);
                    markerWindowText.setVisibility(View.GONE);
                    dropOffNextButton.setEnabled(false);
                }
            } else {

                cancelPendingRequests();
                setMarkerLoading(false);
                markerWindowText.setVisibility(View.GONE);
                dropOffNextButton.setEnabled(false);
            }
        }
    }

    /**
     * Reads the launch intent and builds the starting trip. setRetainInstance keeps this object,
     * with its trip and markers, across activity re-creation. NEW starts an empty trip and parses
     * deep-link points, BOOK_AGAIN clears the old trip's identity, times and payment so it books
     * as new, and EDIT picks the leg to edit.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        Intent intent = getActivity().getIntent();
        mode = (MapMode) intent.getSerializableExtra("Mode");
        trip = intent.getParcelableExtra("Trip");
        openSavedLandmarks = intent.getBooleanExtra(AppConstants.shareLocationStateKey, false);

        editAddressCoordinate = intent.getParcelableExtra("Address_Edit");

        editLegIndex = intent.getIntExtra("LegIndex", 1);

        String redirectPage = intent.getStringExtra(AppConstants.homeRedirectPageKey);
        if (redirectPage != null && !redirectPage.isEmpty()) {
            homeRedirect = AppConstants.RideType.fromKey(redirectPage);
        }

        // No redirect extra at all forces NONE, while an empty extra leaves the field's starting
        // value.
        if (redirectPage == null) {
            homeRedirect = AppConstants.RideType.NONE;
        }

        if (mode == null) {
            mode = MapMode.NEW;
        }

        locationsDataSource = new LocationsDataSource();
        customersDataSource = new CustomersDataSource();
        tripsDataSource = new TripsDataSource();
        driversDataSource = new DriversDataSource();
        locationHelper = LocationHelper.getInstance(getActivity());

        if (mode == MapMode.NEW || mode == MapMode.BOOK_AGAIN) {
            if (mode == MapMode.NEW) {
                trip = new Trip();
                trip.setLegs(new ArrayList<>());
                // deep link coordinates, separated by "|" or "x"
                String coordinatesString = intent.getStringExtra("Coordinates");
                // Points are split on "|" when present, otherwise on "x". A point whose latitude
                // and longitude are both 0 is replaced by the device's current position, and if
                // that is unknown, parsing stops, keeping the points before it. Any parse
                // exception is logged to Crashlytics and the points collected so far are kept.
                if (coordinatesString != null && !coordinatesString.isEmpty()) {
                    try {
                        final String SPLIT_SIGN = "\\|";
                        String[] coordinatesArray;
                        if (coordinatesString.contains("|")) {
                            coordinatesArray = coordinatesString.split(SPLIT_SIGN);
                        } else {
                            coordinatesArray = coordinatesString.split("x");
                        }

                        if (coordinatesArray != null && coordinatesArray.length != 0) {
                            presetLocations = new ArrayList<>();

                            for (String stringCoordinate : coordinatesArray) {
                                Coordinate coordinate = new Coordinate(stringCoordinate);
                                if (coordinate.getLatitude() == 0 && coordinate.getLongitude() == 0) {
                                    coordinate = getCurrentCoordinate();
                                    Log.d("deepLinkCoordinate1", "" + coordinate);
                                    if (coordinate != null) {

                                        presetLocations.add(coordinate);
                                    } else {
                                        Toast.makeText(getActivity(), "Error to get current location", Toast.LENGTH_LONG).show();
                                        break;
                                    }
                                } else
                                    presetLocations.add(coordinate);

                            }


                        }
                    } catch (Exception exc) {
                        FirebaseCrashlytics.getInstance().log("Cannot parse location : " + coordinatesString);
                    }
                }
            } else {
                trip.setTripId(null);
                trip.setTicketNumber(0);
                trip.setTripStatus(null);
                trip.setPaymentMethod(null);
                trip.setPickUpDatetime(null);
                trip.setComments(null);
                trip.setTotalPrice(0);
            }
            // The customer id is set only when a customer is stored, and every booking starts with
            // one cab.
            if (PreferencesHandler.loadCustomer() != null) {
                String customerID = PreferencesHandler.loadCustomer().getCustomerID();
                trip.setCustomerId(customerID);
            }
            trip.setNumberOfCabs(1);
        }

        if (mode == MapMode.EDIT) {
            currentLeg = trip.getLegs().get(editLegIndex);
        }

        // Two empty slots for pickup and dropoff, filled by configureMap once the map is ready.
        markers = new ArrayList<>();

        for (int i = 0; i < 2; i++) {
            markers.add(null);
        }

        logHomeAds();

        labelPending = mode == MapMode.NEW;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Strings are read before setupViews, which already uses confirmPickupText, and before any
        // async reply can need them.
        View rootView = inflater.inflate(LayoutResources.fragment_map, container, false);

        checkConnectionMessage = getString(StringResources.check_connection);
        connectionErrorMessage = getString(StringResources.connection_error);
        noCoverageMessage = getString(StringResources.no_coverage);
        unnamedRoadName = getString(StringResources.unnamed_road);
        confirmText = getString(StringResources.confirm);
        confirmPickupText = getString(StringResources.confirm_pickup);
        confirmDropOffText = getString(StringResources.confirm_dropOff);
        selectPickupText = getString(StringResources.select_pickup_location);
        selectDropOffText = getString(StringResources.select_dropoff_location);
        selectLocationText = getString(StringResources.select_location);
        noCabsMessage = getString(StringResources.no_available_cabs_message);

        mapLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_map);
        tripTypesLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_tripTypesFragment);
        paymentLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_paymentFragment);
        airportsLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_airports);
        gounaCategoriesLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_gouna_categories);
        gounaCategoryLocationsLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_gouna_category_locations);
        currentLocationLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_currentLocation);
        markerWindowText = (TextView) rootView.findViewById(ViewIds.textView_markerWindow);
        currentMarkerLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_currentMarker);
        currentLocationProgress = (ProgressBar) rootView.findViewById(ViewIds.progressBar_currentLocation);
        tripCard = (CardView) rootView.findViewById(ViewIds.cardView_trip);
        legsView = (LegsView) rootView.findViewById(ViewIds.legsView);
        tripDetailsView = (TripDetailsView) rootView.findViewById(ViewIds.tripDetailsView);
        dropOffNextButton = (FancyButton) rootView.findViewById(ViewIds.dropOffNext);
        rideNowLaterLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_ride_now_later);
        confirmRideNowButton = (FancyButton) rootView.findViewById(ViewIds.button_confirmRideNow);
        rideNowLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_rideNow);
        rideLaterLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_rideLater);
        myLocationButton = (Button) rootView.findViewById(ViewIds.button_myLocation);
        airportsCard = (CardView) rootView.findViewById(ViewIds.cardView_airports);
        gounaCategoriesCard = (CardView) rootView.findViewById(ViewIds.cardView_gouna_categories);
        shuttleBusCard = (CardView) rootView.findViewById(ViewIds.cardView_shuttle_bus);
        airportsButton = (Button) rootView.findViewById(ViewIds.button_airports);
        gounaCategoriesButton = (ImageView) rootView.findViewById(ViewIds.button_gouna_categories);
        shuttleBusButton = (ImageView) rootView.findViewById(ViewIds.button_shuttle_bus);
        gounaFfButton = (ImageView) rootView.findViewById(ViewIds.button_gouna_ff);
        mbRidesButton = (ImageView) rootView.findViewById(ViewIds.button_mb_rides);
        gounaFfCard = (CardView) rootView.findViewById(ViewIds.cardView_gouna_ff);
        mbRidesCard = (CardView) rootView.findViewById(ViewIds.cardView_mb_rides);

        progressLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_progress);
        finalizeBalanceView = rootView.findViewById(ViewIds.view_finalize_payment_balance);
        finalizePaymentHint = (TextView) rootView.findViewById(ViewIds.tv_finalize_payment_hint);
        chooseDateTimeText = (TextView) rootView.findViewById(ViewIds.textView_chooseDateTime);
        chooseDateTimeLayout = (ViewGroup) rootView.findViewById(ViewIds.layout_chooseDateTime);

        // setupViews runs before initMap, so listeners and panel states are in place before
        // onMapReady can fire.
        setupViews();
        initMap();


        if (mode == MapMode.NEW || mode == MapMode.BOOK_AGAIN) {
            tripDetailsView.setTrip(trip);
        }

        progressLayout.setVisibility(showProgress ? View.VISIBLE : View.GONE);

        // The saved-landmarks screen opens once per launch extra; the flag is cleared first so
        // recreating the view does not open it again.
        if (openSavedLandmarks) {
            openSavedLandmarks = false;
            startActivity(new Intent(getActivity(), SavedLandmarksActivity.class));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Marks the fragment gone and cancels outstanding data-source tasks; the location listener
        // is removed only if it could have been added.
        fragmentDestroyed = true;
        tripsDataSource.cancelTasks();
        locationsDataSource.cancelTasks();
        driversDataSource.cancelTasks();
        if (locationPermitted) {
            locationHelper.removeListener(null);
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * NEW and BOOK_AGAIN build a bookable trip; SINGLE_SELECTION, ADD and EDIT_ADDRESS return a
     * single picked location; EDIT submits a changed leg of an existing trip.
     */
    public enum MapMode {
        NEW, SINGLE_SELECTION, BOOK_AGAIN, EDIT, EDIT_ADDRESS, ADD
    }

    @Override
    public void onStart() {
        super.onStart();

        // Permission is requested on every start until granted, and a new shake detector is
        // created and started each time, then stopped in onStop.
        if (!locationPermitted) {
            requestLocationPermission();
        }
        try {

            SensorManager sensorService = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            shakeDetector = new ShakeDetector(this);
            shakeDetector.start(sensorService,3);

        }catch (Exception e){
            Log.e("shakeDetectorException", "shakeDetector Exception : " + e.getMessage());
        }
    }

    @Override
    public void onStop() {

        shakeDetector.stop();
        super.onStop();
    }

    /**
     * Logs the home ads event to Firebase and the second tracker once per creation.
     */
    private void logHomeAds() {
        AnalyticsTracker.dispatchToProvider(AnalyticsTracker.TrackingProvider.FIREBASE,
                "home_ads", null, null);
        MoEngageTracker.trackEvent("home_ads", null, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only a new booking checks for the home popup and the pending redirect; the static
        // popupShown flag is reset first so the check can show the popup this time.
        if (mode == null || mode == MapMode.NEW) {
            NewCustomVoucherDialogFragment.popupShown = false;
            if (NewCustomVoucherDialogFragment.shouldShowNewCustomerPopup())
                checkHomePopup();
            checkHomeRedirectPage();

        }



    }

}
