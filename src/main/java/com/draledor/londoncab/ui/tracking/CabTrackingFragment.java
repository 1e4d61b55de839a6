/*
 * Shows one booked trip on a Google map and keeps it updated. Setup starts only once the map is
 * ready and fine location permission is granted, in either order. It then configures the map,
 * creates a trip marker and a cab marker, and starts two background threads. One thread polls the
 * trip status every ten seconds through TripStatusCallback, which moves the markers and the camera
 * and either starts a waiting timer or requests directions. The other thread ticks that timer once
 * a second while timerActive is set, and DirectionsCallback turns directions into an ETA, a
 * distance and a drawn route.
 */
package com.draledor.londoncab.ui.tracking;

import markers.MarkerHolder;

import app.integration.ColorHelper;
import app.integration.CommonUtils;
import app.integration.HudManager;
import app.integration.LocationHelper;
import app.integration.MapUtils;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutResources;
import app.resources2.StringResources;
import app.resources2.RawResources;
import app.resources2.ViewIds;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.SharedData;
import com.draledor.londoncab.model.beans.booking.TrackingStatus;
import com.draledor.londoncab.model.beans.booking.Trip;
import com.draledor.londoncab.model.beans.directions.Route;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.places.Leg;
import com.draledor.londoncab.model.source.LocationsDataSource;
import com.draledor.londoncab.model.source.TripsDataSource;
import com.draledor.londoncab.ui.views.map.MarkerView;
import com.draledor.londoncab.ui.views.trip.DriverView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * The fragment is its own click, map-ready, camera-move and driver-view listener, so every
 * listener registration below passes this.
 */
public class CabTrackingFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback,
        GoogleMap.OnCameraMoveStartedListener, DriverView.DriverCallback {

    /**
     * Set only in onDestroy; it ends every refresh thread's loop, whatever that thread's own
     * stopped flag says.
     */
    private boolean destroyed;
    private LocationHelper locationProvider;
    private TripsDataSource tripsSource;
    private LocationsDataSource locationsSource;
    private DirectionsCallback directionsCallback;
    private TripStatusCallback tripCallback;
    /**
     * True between onPause and onResume; showConnectionState checks it to skip its offline toast
     * while the fragment is not in front.
     */
    private boolean paused;
    private TripRefreshRunnable refreshTask;
    private CabTimerRunnable timerTask;
    /**
     * Written by startTimer and incremented by the timer thread, so it is shared between threads.
     */
    private volatile int elapsedSeconds;
    /**
     * True only while the latest successful poll reported an open trip. It gates the timer
     * display, directions results and the cab button.
     */
    private volatile boolean cabActive;
    /**
     * While this is false the timer thread parks on its own monitor. startTimer sets it and
     * notifies; showEta and resetTripState clear it.
     */
    private volatile boolean timerActive;
    String waitingText;
    String onWayText;
    String updatingText;
    /**
     * Decoded points of the last drawn route. It stays null until a directions result arrives, and
     * the camera code checks that before calling showRoute.
     */
    private List routePoints;

    DriverView driverView;
    TextView messageView;
    ViewGroup mapLayout;
    CardView infoCard;
    TextView statusView;
    TextView distanceView;
    TextView timerView;
    Button myLocationButton;
    Button cabButton;

    private GoogleMap map;
    /**
     * mapReady and locationGranted are the two setup conditions; whichever callback arrives second
     * configures the map and starts the threads.
     */
    private boolean mapReady;
    private boolean locationGranted;
    /**
     * Set inside an OnMapLoadedCallback the first time a status change has to wait for the map to
     * render.
     */
    private boolean mapLoaded;
    /**
     * Computed once from the info card's position on first layout, so route framing keeps clear of
     * the card.
     */
    private int mapPaddingBottom;
    private MarkerHolder cabMarker;
    private MarkerHolder tripMarker;
    /**
     * Polylines currently on the map; every redraw, reset or timer start removes them first.
     */
    private List routeOverlays = new ArrayList<>();
    /**
     * After a reset the first camera-move start counts as the fragment's own animation, and only a
     * second one turns following off.
     */
    private boolean followCab = true;
    private boolean userMoved = false;
    private TripListener listener;
    private Trip trip;
    /**
     * Status id from the previous poll. A different id reframes the camera, and null forces the
     * next poll to count as a change.
     */
    private String lastTripStatusId;
    private FirebaseAnalytics analytics;

    /**
     * No trip is put into the arguments, so onCreate can only take a trip from the activity
     * intent.
     */
    public static CabTrackingFragment newInstance() {
        return newInstanceForTrip(null);
    }

    /**
     * Uses the same "Trip" key that onCreate reads. The arguments are used only when the activity
     * intent supplies no trip.
     */
    public static CabTrackingFragment newInstanceForTrip(Trip trip) {
        Bundle args = new Bundle();
        if (trip != null) {
            args.putParcelable("Trip", trip);
        }
        CabTrackingFragment fragment = new CabTrackingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface TripListener {
        void onTripSelected(Trip trip);
    }

    /**
     * Each instance has its own stopped flag, so startThreads can retire an old poller without
     * touching its replacement. The flag is checked before each poll, so a stopped poller exits
     * after its current sleep of up to ten seconds.
     */
    private class TripRefreshRunnable implements Runnable {

        private volatile boolean stopped;

        @Override
        public void run() {
            while (!destroyed && !stopped) {
                trackTrip();
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the sleep short; the loop condition still decides
                    // whether polling continues.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Counts one second per pass while timerActive holds and posts the time as mm:ss to the main
     * thread. When timerActive is cleared, the thread parks at its next pass instead of exiting.
     */
    private class CabTimerRunnable implements Runnable {

        private volatile boolean stopped;

        @Override
        public void run() {
            while (!stopped) {
                synchronized (this) {
                    // The loop re-checks after every wake-up; the notify from startTimer or
                    // stopThreads is what releases it.
                    while (!timerActive && !stopped) {
                        try {
                            this.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (stopped) {
                    break;
                }
                // For example, 125 elapsed seconds gives minutes 2 and seconds 125 - 120 = 5,
                // shown as "02:05". Minutes are not capped, so 3700 seconds shows "61:40".
                elapsedSeconds++;
                int seconds = elapsedSeconds;
                int minutes = elapsedSeconds / 60;
                if (minutes > 0) {
                    seconds -= minutes * 60;
                }

                NumberFormat formatter = new DecimalFormat("00");
                final String timeText = formatter.format(minutes) + ":" + formatter.format(seconds);

                // View changes must run on the main looper. The posted runnable re-checks stopped
                // and cabActive because either can change before it runs, and it hides the
                // distance and the cab marker's window while the timer shows.
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!stopped && cabActive) {
                            timerView.setText(timeText);
                            timerView.setVisibility(View.VISIBLE);
                            distanceView.setVisibility(View.GONE);

                            MarkerView markerView = cabMarker.getMarkerView();
                            markerView.setWindowVisible(false);
                            MapUtils.setMarkerIcon(cabMarker.getMarker(), markerView);
                        }
                    }
                });

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks only for fine location. On a grant, setup runs here only if the map is already ready;
     * otherwise onMapReady does it when the map arrives. A rationale request just continues to the
     * system prompt.
     */
    private void requestLocationPermission() {

        PermissionListener permissionListener = new PermissionListener() {

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {

                locationGranted = true;
                if (mapReady) {
                    if (trip != null) {
                        startThreads();
                    }

                    configureMap();
                    registerLayoutListener();
                    updateTripView();
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                CommonUtils.showPermissionRationale(getActivity(),
                        "Permission Required!","Location permission is required");
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                token.continuePermissionRequest();
            }
        };

        Dexter.withActivity(getActivity())
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(permissionListener)
                .check();
    }

    /**
     * Hides both markers and removes the route, so configureMap must already have created the
     * markers. Nulling lastTripStatusId makes the next poll reframe the camera.
     */
    private void resetTripState() {
        lastTripStatusId = null;
        timerActive = false;
        cabActive = false;
        statusView.setText(updatingText);
        distanceView.setText("");
        timerView.setText("");
        tripMarker.getMarker().setVisible(false);
        cabMarker.getMarker().setVisible(false);
        MapUtils.removePolylines(routeOverlays);
        routeOverlays.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.fragment_cab_tracking, container, false);
    }

    /**
     * loadMap and requestLocationPermission both complete asynchronously, and their callbacks meet
     * through mapReady and locationGranted.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        waitingText = getString(StringResources.cab_waiting);
        onWayText = getString(StringResources.cab_on_way);
        updatingText = getString(StringResources.updating_cab_location);
        driverView = (DriverView) view.findViewById(ViewIds.driverView);
        messageView = (TextView) view.findViewById(ViewIds.textView_message);
        mapLayout = (ViewGroup) view.findViewById(ViewIds.layout_map);
        infoCard = (CardView) view.findViewById(ViewIds.cardView_info);
        statusView = (TextView) view.findViewById(ViewIds.textView_status);
        distanceView = (TextView) view.findViewById(ViewIds.textView_distance);
        timerView = (TextView) view.findViewById(ViewIds.textView_timer);
        myLocationButton = (Button) view.findViewById(ViewIds.button_myLocation);
        cabButton = (Button) view.findViewById(ViewIds.button_cab);

        setupDriverView();
        loadMap();
        requestLocationPermission();
    }

    /**
     * The bottom padding comes from the info card, so the route is framed above the card rather
     * than behind it.
     */
    private void showRoute() {
        map.setPadding(40, 120, 40, mapPaddingBottom);
        MapUtils.moveCameraToBounds(map, routePoints, 0, 16);
    }

    /**
     * The origin is the cab marker and the destination is the trip marker, so both must already be
     * positioned. Any pending callback is cancelled, so only the newest response is applied.
     */
    private void requestDirections() {

        String apiKey = getActivity().getResources().getString(StringResources.google_api);
        Coordinate origin = new Coordinate(cabMarker.getMarker().getPosition());
        Coordinate destination = new Coordinate(tripMarker.getMarker().getPosition());

        if (directionsCallback != null) {
            directionsCallback.cancel();
        }
        directionsCallback = new DirectionsCallback();
        locationsSource.getDirections(apiKey, true, origin, destination, null,
                "now", directionsCallback);
    }

    /**
     * True only for a trip whose share message is non-null and non-empty.
     */
    private boolean hasShareMessage() {
        return trip != null && trip.getShareMessage() != null &&
                !trip.getShareMessage().isEmpty();
    }

    /**
     * The map fragment is looked up in the parent fragment manager first and then in the child
     * manager, depending on where the layout placed it.
     */
    private void loadMap() {
        MapFragment fragment = (MapFragment) getFragmentManager()
                .findFragmentById(ViewIds.fragment_map);
        if (fragment == null) {
            fragment = (MapFragment) getChildFragmentManager()
                    .findFragmentById(ViewIds.fragment_map);
        }
        fragment.getMapAsync(this);
    }

    /**
     * Returns before any setup when neither fine nor coarse location is granted; in that case no
     * markers are created. The built-in my-location button is turned off because the layout's own
     * button does that job.
     */
    private void configureMap() {

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        MapStyleOptions options = MapStyleOptions.loadRawResourceStyle(getActivity(),
                RawResources.map_silver_style);
        map.setMapStyle(options);
        map.setOnCameraMoveStartedListener(this);
        tripMarker = MapUtils.createMarker(getActivity(), map, null, false, 0,
                false, false, true, 0);
        cabMarker = MapUtils.createMarker(getActivity(), map, null, false, 0,
                true, false, false, 0);
    }

    /**
     * Runs once from onViewCreated. A trip may still be null here, so the driver is set only when
     * one exists.
     */
    private void setupDriverView() {
        if (trip != null) {
            driverView.setDriver(trip.getDriver());
        }
        driverView.setCallback(this);
        driverView.setShareVisible(hasShareMessage());
        myLocationButton.setOnClickListener(this);
        cabButton.setOnClickListener(this);
    }

    /**
     * A single point zooms to level 17 on it. Several points are fitted in one bounds box with 50
     * px padding.
     */
    private void animateToBounds(LatLng[] points) {

        CameraUpdate cameraUpdate;
        if (points.length == 1) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(points[0], 17);
        } else {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng latLng : points) {
                boundsBuilder.include(latLng);
            }
            LatLngBounds bounds = boundsBuilder.build();
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50);
        }
        map.animateCamera(cameraUpdate);
    }

    /**
     * updateTripStatus positions the trip marker and animates the camera to it at zoom 12.
     * resetTripState then hides the markers again until the first poll shows them.
     */
    private void updateTripView() {

        if (trip != null) {
            messageView.setVisibility(View.GONE);
            updateTripStatus(trip.getTripStatus().getId(), true);
            resetTripState();
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText("No trip selected");
        }
    }

    /**
     * The first and last legs give the pickup and drop-off centres. It runs on every ETA, so each
     * directions result logs one event.
     */
    private void logBookingEvent(final int estimation) {
        List<Leg> legs = trip.getLegs();
        Leg pickupLeg = legs.get(0);
        Leg dropOffLeg = legs.get(legs.size() - 1);
        Coordinate pointA = pickupLeg.getGeo().getCenterPoint();
        Coordinate pointB = dropOffLeg.getGeo().getCenterPoint();

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, trip.getTripId());
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "booking_now_estimation");
        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "booking");
        params.putDouble(FirebaseAnalytics.Param.PRICE, trip.getTotalPrice());
        params.putDouble("pickup_lat", pointA.getLatitude());
        params.putDouble("pickup_lng", pointA.getLongitude());
        params.putDouble("drop_off_lat", pointB.getLatitude());
        params.putDouble("drop_off_lng", pointB.getLongitude());
        params.putInt("minimum", SharedData.getMinAvailableTime());
        params.putInt("estimated", estimation);

        analytics.logEvent("booking_now_estimation", params);
    }

    private void moveCabMarker(LatLng position) {
        Marker marker = cabMarker.getMarker();
        marker.setPosition(position);
        marker.setVisible(true);
    }

    /**
     * Any one of the three ids listed first keeps the target on the pickup leg with marker_a.
     * Every other id, including "" for a missing status, targets the last leg with marker_b. The
     * legs list must not be empty; with one leg, pickup and drop-off are the same leg.
     */
    private void updateTripStatus(String status, boolean moveCamera) {

        int colorId;
        int imageId;
        List<Leg> legs = trip.getLegs();
        Leg pickupLeg = legs.get(0);
        Leg dropOffLeg = legs.get(legs.size() - 1);
        Coordinate targetPoint = pickupLeg.getGeo().getCenterPoint();
        if (status.equalsIgnoreCase("F129210C-9A0A-47BE-B5F3-8CDA4F14E688") ||
                status.equalsIgnoreCase("94C5BFF4-2F31-4D9D-9542-4E5F909BE9E6") ||
                status.equalsIgnoreCase("B3D01BB5-D7DE-48D3-8AC9-ADD4EBAD4CCE")) {
            colorId = ColorResources.colorPrimary;
            imageId = DrawableIds.marker_a;
        } else {
            colorId = ColorResources.colorPrimary;
            imageId = DrawableIds.marker_b;
            targetPoint = dropOffLeg.getGeo().getCenterPoint();
        }
        Marker marker = tripMarker.getMarker();
        marker.setPosition(targetPoint.toLatLng());
        marker.setVisible(true);

        int color = ColorHelper.resolveColor(getActivity(), colorId);
        MarkerView markerView = tripMarker.getMarkerView();
        markerView.setIconColor(color);
        markerView.setIndicatorImage(imageId);
        MapUtils.setMarkerIcon(marker, markerView);

        if (moveCamera) {
            //Center the map camera to the target point
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(targetPoint.toLatLng(), 12);
            map.animateCamera(cameraUpdate);
        }
    }

    /**
     * Clearing timerActive parks the timer thread. Minutes use integer division, so 539 seconds
     * gives 8. Distance 12345 m formats as "12.3 Km", and 400 m as ".4 Km", because the ".#"
     * pattern requires no integer digit.
     */
    private void showEta(int seconds, int distance) {
        timerActive = false;

        int minutes = seconds / 60;
        MarkerView markerView = cabMarker.getMarkerView();
        markerView.setMinutes(minutes);
        markerView.setWindowVisible(true);
        Marker marker = cabMarker.getMarker();
        MapUtils.setMarkerIcon(marker, markerView);
        //show the distance info in the info view
        String distanceText = new DecimalFormat(".#").format(distance / 1000d) + " Km";
        distanceView.setText(distanceText);
        distanceView.setVisibility(View.VISIBLE);
        timerView.setVisibility(View.GONE);

        logBookingEvent(minutes);
    }

    /**
     * When connected, status shows the updating text. When offline and visible, it shows a long
     * toast and blanks the status. When offline and paused, only distance and timer are cleared.
     */
    private void showConnectionState() {
        //Clear the distance and timer info
        distanceView.setText("");
        timerView.setText("");
        if (CommonUtils.isNetworkConnected(getActivity())) {
            statusView.setText(updatingText);
        } else if (!paused) {
            String message = getString(StringResources.check_connection);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            statusView.setText("");
        }
    }

    /**
     * Removes the drawn route. The count resumes from the status start time, so 90 s after it the
     * timer continues from 90. A start time later than the device clock gives a negative value,
     * which is clamped to 0. timerTask must exist, meaning startThreads has run, and the notify
     * wakes the thread waiting on that same monitor.
     */
    private void startTimer(DateTime startTime) {
        MapUtils.removePolylines(routeOverlays);
        routeOverlays.clear();
        long millis = startTime.getMillis();
        elapsedSeconds = (int) (System.currentTimeMillis() - millis) / 1000;
        if (elapsedSeconds < 0) {
            elapsedSeconds = 0;
        }
        timerActive = true;
        synchronized (timerTask) {
            timerTask.notify();
        }
    }

    /**
     * The dialog cannot be cancelled; OK hands the current trip back to the listener. A failure to
     * show, for example with no live window, is swallowed.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onTripSelected(trip);
                }
            }
        });
        try {
            AlertDialog finalDialog = dialogBuilder.create();
            finalDialog.show();
        } catch (Exception e) {
            //the dialog could not be shown, ignore
        }
    }

    /**
     * Any previous pair is stopped first. Both fields are assigned before either thread starts, so
     * a poll result that calls startTimer finds the current timer.
     */
    private void startThreads() {
        stopThreads();
        refreshTask = new TripRefreshRunnable();
        timerTask = new CabTimerRunnable();
        new Thread(timerTask).start();
        new Thread(refreshTask).start();
    }

    private void cancelTasks() {
        locationsSource.cancelTasks();
        tripsSource.cancelTasks();
    }

    /**
     * The refresh flag is only read between sleeps. The timer flag is set under the timer's
     * monitor and notified, so a parked timer wakes and exits.
     */
    private void stopThreads() {
        if (refreshTask != null) {
            refreshTask.stopped = true;
        }
        if (timerTask != null) {
            synchronized (timerTask) {
                timerTask.stopped = true;
                timerTask.notify();
            }
        }
    }

    /**
     * Cancelling the previous callback makes a late response from an older poll a no-op. A trip
     * must be set.
     */
    private void trackTrip() {
        if (tripCallback != null) {
            tripCallback.cancel();
        }
        tripCallback = new TripStatusCallback();
        tripsSource.trackTrip(trip.getTripId(), tripCallback);
    }

    /**
     * Runs once and then removes itself. The padding is map height minus card top plus 30; a 1600
     * px map with the card top at 1300 gives 330, applied to both top and bottom here.
     */
    private void registerLayoutListener() {
        infoCard.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                infoCard.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mapPaddingBottom = mapLayout.getHeight() - infoCard.getTop() + 30;
                map.setPadding(40, mapPaddingBottom, 40, mapPaddingBottom);
            }
        });
    }

    @Override
    public void onShareClick() {

        // Sends the share message through the system chooser, only when the message is non-empty.
        if (trip != null && trip.getShareMessage() != null && !trip.getShareMessage().isEmpty()) {
            String message = trip.getShareMessage();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        }
    }

    @Override
    public void onCallClick() {

        // Calls only when the trip has a driver with a non-empty mobile number.
        if (trip != null && trip.getDriver() != null) {
            String phoneNumber = trip.getDriver().getMobile();
            if (phoneNumber != null && !phoneNumber.isEmpty()) {
                HudManager.getInstance(getActivity()).callPhoneNumber(getActivity(), phoneNumber);
            }
        }
    }

    public void setListener(TripListener listener) {
        this.listener = listener;
    }

    /**
     * Before the view exists and both setup conditions hold, the trip is only stored, and
     * onMapReady or the permission grant picks it up later. Otherwise the old requests and threads
     * are torn down and restarted for the new trip; a null trip leaves them stopped.
     */
    public void setTrip(Trip trip) {
        this.trip = trip;
        if (getView() != null && mapReady && locationGranted) {
            resetTripState();
            cancelTasks();
            stopThreads();
            updateTripView();
            if (trip != null) {
                startThreads();
            }
        }
    }

    /**
     * The reason argument is ignored; only the count of move starts since the last reset matters.
     */
    @Override
    public void onCameraMoveStarted(int reason) {

        if (userMoved) {
            followCab = false;
        } else {
            userMoved = true;
        }
    }

    /**
     * My-location keeps the current zoom unless it is below 14, then uses 16. The cab button is
     * refused with a toast unless a poll has reported an open trip, and when it works it resumes
     * following.
     */
    @Override
    public void onClick(View view) {

        if (view == myLocationButton && locationGranted) {
            Location location = locationProvider.getLatestLocation();
            if (location != null) {
                LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
                float zoom = map.getCameraPosition().zoom;
                zoom = zoom < 14 ? 16 : zoom;
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(position, zoom);

                map.animateCamera(update);
            }
        } else if (view == cabButton) {
            if (cabActive) {
                animateToBounds(new LatLng[]{cabMarker.getMarker().getPosition()});
                followCab = true;
                userMoved = false;
            } else {
                String message = getString(StringResources.tracking_cab_location_not_avaliable);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * setRetainInstance keeps this instance, its fields and its threads across configuration
     * changes. A trip in the activity intent takes precedence over one in the arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

        locationProvider = LocationHelper.getInstance(getActivity());
        tripsSource = new TripsDataSource();
        locationsSource = new LocationsDataSource();
        analytics = FirebaseAnalytics.getInstance(getActivity());
        //Check if there is a trip to show
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            trip = intent.getParcelableExtra("Trip");
        }
        Bundle args = getArguments();
        if (trip == null && args != null) {
            trip = args.getParcelable("Trip");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // mapReady is set only after this block, so a permission grant arriving meanwhile does not
        // run setup twice.
        map = googleMap;
        if (locationGranted) {
            if (trip != null) {
                startThreads();
            }
            configureMap();
            registerLayoutListener();
            updateTripView();
        }
        mapReady = true;
    }

    @Override
    public void onDestroy() {
        // destroyed ends the refresh loop even when no stopped flag was set.
        destroyed = true;
        cancelTasks();
        stopThreads();
        super.onDestroy();
    }

    /**
     * Ignores results after cancel or while the cab is inactive. Distance and traffic duration are
     * summed across the first route's legs: legs of 300 s/1200 m and 240 s/800 m give showEta(540,
     * 2000), shown as 9 min and "2 Km". The route is drawn even when there are no legs, and both
     * gradient colours are black, so the line is one colour.
     */
    private class DirectionsCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled && result.isSuccessful() && cabActive) {
                List<Route> routes = (List<Route>) result.getData();
                if (routes != null && !routes.isEmpty()) {
                    Route firstRoute = routes.get(0);
                    List<com.draledor.londoncab.model.beans.directions.Leg> legs = firstRoute.getLegs();
                    if (legs != null && !legs.isEmpty()) {
                        int totalDistance = 0;
                        int totalDuration = 0;

                        for (com.draledor.londoncab.model.beans.directions.Leg leg : legs) {
                            totalDistance += leg.getDistance().getValue();
                            totalDuration += leg.getDuration_in_traffic().getValue();
                        }
                        showEta(totalDuration, totalDistance);
                    }
                    String encodedPolyline = firstRoute.getOverview_polyline().getPoints();
                    //Draw the polyline to the map
                    int startColor = ColorHelper.resolveColor(getActivity(), ColorResources.black);
                    int endColor = ColorHelper.resolveColor(getActivity(), ColorResources.black);
                    routePoints = MapUtils.decodePolyline(encodedPolyline);
                    MapUtils.removePolylines(routeOverlays);
                    routeOverlays = MapUtils.drawGradientPolyline(map, routePoints, 5,
                            startColor, endColor);
                }
            }
        }
    }

    /**
     * A closed trip stops all polling and timing and shows the server message in a dialog. Any
     * other success marks the cab active, updates the target and then handles the status id; a
     * failed result marks the cab inactive.
     */
    private class TripStatusCallback implements DataCallback {

        private boolean cancelled;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public void onComplete(Result result) {
            if (!cancelled) {
                if (result.isSuccessful()) {
                    TrackingStatus status = (TrackingStatus) result.getData();
                    if (status.isIsClosed()) {
                        cabActive = false;
                        statusView.setText("");
                        cancelTasks();
                        stopThreads();
                        showErrorDialog(status.getMessage());
                    } else {
                        cabActive = true;
                        String tripStatusId =
                                status.getTripStatus() != null ? status.getTripStatus().getId() : "";

                        updateTripStatus(tripStatusId, false);

                        // Without a coordinate the cab marker keeps its previous position and
                        // visibility.
                        if (status.getCoordinate() != null) {
                            moveCabMarker(status.getCoordinate().toLatLng());
                        }
                        String statusText = "";
                        final LatLng[] zoomBounds;
                        // This id and the next one show the waiting text, zoom on the cab and
                        // start the timer only once. timerActive stops each ten-second poll from
                        // restarting the count.
                        if (tripStatusId.equalsIgnoreCase("94C5BFF4-2F31-4D9D-9542-4E5F909BE9E6")) {
                            zoomBounds = new LatLng[]{cabMarker.getMarker().getPosition()};
                            statusText = waitingText;
                            if (!timerActive) {
                                //Start the timer from the trip status start date
                                startTimer(status.getTripStatusStartDate());
                            }
                        } else if (tripStatusId.equalsIgnoreCase("B3D01BB5-D7DE-48D3-8AC9-ADD4EBAD4CCE")) {
                            zoomBounds = new LatLng[]{cabMarker.getMarker().getPosition()};
                            statusText = waitingText;
                            if (!timerActive) {
                                //Start the timer from the trip status start date
                                startTimer(status.getTripStatusStartDate());
                            }
                        } else if (tripStatusId.equalsIgnoreCase("F129210C-9A0A-47BE-B5F3-8CDA4F14E688") ||
                                tripStatusId.equalsIgnoreCase("E740F22C-CFA7-414E-8BC7-05CFF0F86B4D")) {
                            // These two ids request directions on every poll, so the route and ETA
                            // refresh every ten seconds. The second id is not in
                            // updateTripStatus's pickup list, so its target is the drop-off.
                            statusText = onWayText;
                            zoomBounds = null;
                            requestDirections();
                        } else {
                            // Any other id gets empty status text and no camera target.
                            zoomBounds = null;
                        }
                        // On the first poll with an on-way id, routePoints may still be null
                        // because directions arrive later, so the camera may not move then.
                        if (!tripStatusId.equalsIgnoreCase(lastTripStatusId)) {
                            lastTripStatusId = tripStatusId;
                            followCab = true;
                            userMoved = false;
                            if (mapLoaded) {
                                if (zoomBounds != null) {
                                    animateToBounds(zoomBounds);
                                } else if (routePoints != null) {
                                    showRoute();
                                }
                            } else {
                                //Wait until the map is loaded before moving the camera
                                map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                    @Override
                                    public void onMapLoaded() {
                                        mapLoaded = true;
                                        if (zoomBounds != null) {
                                            animateToBounds(zoomBounds);
                                        } else if (routePoints != null) {
                                            showRoute();
                                        }
                                    }
                                });
                            }
                        } else {
                            // For the same status, following re-centres on the cab every poll.
                            // Resetting userMoved keeps that animation from counting as a user
                            // gesture.
                            if (followCab) {
                                userMoved = false;
                                LatLng[] waitingBounds = new LatLng[]{cabMarker.getMarker().getPosition()};
                                animateToBounds(waitingBounds);
                            }
                        }
                        //We have a valid status, set the new info text
                        statusView.setText(statusText);
                    }
                } else {
                    // A failed poll marks the cab inactive, so timer updates, directions results
                    // and the cab button stop working until a poll succeeds.
                    cabActive = false;
                    showConnectionState();
                }
                distanceView.requestLayout();
                timerView.requestLayout();
                statusView.requestLayout();
            }
        }
    }
}
