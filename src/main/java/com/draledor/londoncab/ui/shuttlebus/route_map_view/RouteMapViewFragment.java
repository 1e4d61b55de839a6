/*
 * Shows shuttle routes on a Google map as start, waypoint and end station markers joined by a
 * polyline from a directions request. onCreate reads the route, an optional route list, an initial
 * station and the marker-click flag from the host activity's intent. When the map is ready it
 * either shows the route list, passing itself as route listener, or draws the single route.
 * Drawing runs refreshRoute, requestDirections, then DirectionsCallback, which adds the markers;
 * marker clicks recolor the chosen station and show its name with a navigation button.
 */
package com.draledor.londoncab.ui.shuttlebus.route_map_view;

import app.integration.AppConstants;
import app.integration.ColorHelper;
import app.integration.CommonUtils;
import app.integration.MapUtils;
import app.integration.SpacingItemDecoration;
import markers.MarkerHolder;
import app.resources2.ColorResources;
import app.resources2.DimenResources;
import app.resources2.LayoutResources;
import app.resources2.RawResources;
import app.resources2.StringResources;
import app.resources2.ViewIds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.draledor.londoncab.model.DataCallback;
import com.draledor.londoncab.model.Result;
import com.draledor.londoncab.model.beans.directions.Route;
import com.draledor.londoncab.model.beans.locations.Coordinate;
import com.draledor.londoncab.model.beans.shuttlebus.BusStation;
import com.draledor.londoncab.model.beans.shuttlebus.ShuttleRoute;
import com.draledor.londoncab.model.source.LocationsDataSource;
import com.draledor.londoncab.ui.views.map.MarkerView;

import java.util.ArrayList;
import java.util.List;

public class RouteMapViewFragment extends Fragment implements OnMapReadyCallback, RouteMapAdapter.RouteSelectListener {
    private LocationsDataSource locationsDataSource;
    /**
     * Set in onMapReady; refreshRoute only clears the map once this is true.
     */
    boolean mapReady = false;
    GoogleMap map;
    private ShuttleRoute route;
    private BusStation initialStation,selectedStation;
    /**
     * polylines holds the drawn line so it can be removed before redrawing; routePoints is the
     * decoded path plus start and end, used to frame the camera.
     */
    private List polylines, routePoints;
    private ViewGroup stationDetailsView;
    private TextView stationNameView;
    private RecyclerView routeRecycler;
    ArrayList routeList;
    private ViewGroup progressView;
    /**
     * The request in flight; it is cancelled before a new one starts and in onDestroyView, so only
     * the newest reply updates the screen.
     */
    private DirectionsCallback directionsTask;
    /**
     * The MarkerView that drew the selected icon, kept so resetSelectedMarker can repaint
     * selectedMapMarker in its normal color.
     */
    private MarkerHolder selectedMarkerResult;
    private Marker selectedMapMarker;
    /**
     * -1 means no station selected; otherwise the id stored as the selected marker's tag.
     */
    private int selectedStationId = -1;
    /**
     * Makes the intent's station highlight happen only on the first draw that finds it, not on
     * later redraws.
     */
    private boolean initialStationSelected = false;
    private boolean multiSelectEnabled=true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationsDataSource = new LocationsDataSource();
        Intent intent = requireActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            routeList = intent.getExtras().getParcelableArrayList("routeList");
            route = intent.getExtras().getParcelable("shuttleRouteDetails");
            initialStation = intent.getExtras().getParcelable("shuttleRouteStationDetails");
            // The stop details screen passes false here, which makes onMarkerClick ignore clicks.
            multiSelectEnabled=intent.getExtras().getBoolean("enable_marker_multi_select",true);
            // routeList stays null only when the intent has no extras, a case onMapReady also
            // checks for.
            if(routeList == null) routeList = new ArrayList<>();
            Log.d("routeList","routeList Size is : "+routeList.size());
        }
        else{ Log.d("routeList","routeList Size is : empty"); }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutResources.route_map_view, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initMap();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onDestroyView() {
        // Cancelling first makes a late reply skip its work instead of touching progressView or
        // the map.
        if (directionsTask != null) directionsTask.cancel();
        super.onDestroyView();
    }

    private void initMap() {
        SupportMapFragment mapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(
                        ViewIds.route_map_view);
        if (mapFragment != null) {
            // onMapReady runs later; if the child map fragment is missing it never runs and
            // nothing is drawn.
            mapFragment.getMapAsync(this);
        }
    }

    private void bindViews(View view) {
        ViewGroup backBtn = view.findViewById(ViewIds.ff_btn_back);
        routeRecycler = view.findViewById(ViewIds.rv_route_list);
        stationDetailsView = view.findViewById(ViewIds.selected_station_details);
        stationNameView = view.findViewById(ViewIds.tv_station_name);
        progressView = view.findViewById(ViewIds.layout_progress);
        ViewGroup navigationBtn = view.findViewById(ViewIds.fl_station_navigation);
        routeRecycler.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
        backBtn.setOnClickListener((v)->onBackClick(v));
        navigationBtn.setOnClickListener((v)->onNavigateClick(v));
    }

    private void onBackClick(View view) {
        requireActivity().onBackPressed();
    }

    private void onNavigateClick(View view) {
          launchNavigation();
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        this.map = googleMap;
        mapReady = true;
        setupMapStyle();

        // Starts at a fixed coordinate at zoom 12; once directions arrive, centerOnRoute moves the
        // camera to the route.
        moveToDefault();
        map.setOnMarkerClickListener((marker)->onMarkerClick(marker));
        // A non-empty route list takes priority, so the single route is not drawn here and waits
        // for onRouteSelected.
        if(routeList != null && !routeList.isEmpty()){
            setupRouteList();
        }
        else{
            if(route != null) refreshRoute();
        }
    }

    private boolean onMarkerClick(Marker marker) {
        if (multiSelectEnabled) {
            if (route != null) {
                selectMarker(marker);
            }
        }
        // Returning false lets the map also run its default marker-click handling, such as
        // centering on the marker.
        return false;
    }

    private void moveToDefault() {
        Coordinate coordinate = AppConstants.hurghadaCenter;
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(coordinate.toLatLng(), 12f));
    }

    private void launchNavigation() {
        // Create a Uri from an intent string. Use the result to create an Intent.
        if (selectedStation != null) {
            // Needs a selected station, either clicked or taken from the intent's initial station;
            // otherwise the button does nothing.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + selectedStation.getLocaionLat() + "," + selectedStation.getLocaionLng());
            // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Make the Intent explicit by setting the Google Maps package
            mapIntent.setPackage("com.google.android.apps.maps");
            // Attempt to start an activity that can handle the Intent
            startActivity(mapIntent);
        }
    }

    private void refreshRoute() {
        setDetailsVisible(false);
        if (mapReady) {
            // map is null before onMapReady, so clearing is skipped until then.
            map.clear();
        }
        MapUtils.removePolylines(polylines);
        if (route != null) {
            // A route failing isValidRoutePoints is left blank, with no request and no message.
            if(route.isValidRoutePoints())
            requestDirections();
        }
    }

    private void selectMarker(Marker marker) {
        try {
            // Clearing initialStation keeps a redraw from restoring the intent's highlight after
            // the user picks another station.
            initialStation = null;
            resetSelectedMarker();
            // Tags are station ids set in addMarkerForStation; a tag that fails to parse throws
            // and is logged, leaving the details unchanged although the previous marker was
            // already repainted.
            selectedStationId = Integer.parseInt(marker.getTag() + "");
            selectedStation = route.getBusStationWithId(selectedStationId);
            updateStationDetails();
            updateSelectedMarker(marker);
        } catch (Exception e) {
            Log.e("MakerClickException", "confirmSelectMarker Exception : " + e.getMessage());
        }
    }

    private void resetSelectedMarker() {
        try {
            if (selectedMarkerResult != null && selectedStationId != -1) {
                // Type 0 and type 2 both get the start color, any other type the waypoint color.
                int stationPositionType=route.getStationPositionType(selectedStationId);
                int color = ColorHelper.getColor(requireActivity(), ColorResources.wayPointColor);
                if(stationPositionType == 0)
                    color =  ColorHelper.getColor(requireActivity(), ColorResources.startStationColor);
                else if (stationPositionType == 2)
                    color =  ColorHelper.getColor(requireActivity(), ColorResources.startStationColor);

                selectedMarkerResult.getMarkerView().setIconColor(color);
                MapUtils.setMarkerIcon(selectedMapMarker, selectedMarkerResult.getMarkerView());
            }
        } catch (Exception e) {
            Log.e("MakerClickException", "resetSelectMarker Exception : " + e.getMessage());
        }
    }

    private void updateSelectedMarker(Marker marker) {
        try {
            if (selectedStation != null && selectedStation.getCoordinate() != null) {
                // Builds a throwaway marker only to get a MarkerView in the selected color,
                // removes it from the map at once, then puts that view's icon on the clicked
                // marker.
                MarkerHolder selectedMarker = MapUtils.createMarker(requireActivity(), map, selectedStation.getCoordinate().toLatLng(), true, ColorHelper.getColor(requireActivity(), ColorResources.selectedStationColor), false, false, false, 0);
                selectedMarker.getMarker().remove();
                selectedMarkerResult = selectedMarker;
                selectedMapMarker = marker;
                MapUtils.setMarkerIcon(marker, selectedMarkerResult.getMarkerView());
            }
        } catch (Exception e) {
            Log.e("MakerClickException", "updateSelectedMarker Exception : " + e.getMessage());
        }
    }

    private void updateStationDetails() {
        if (selectedStation != null) {
            setDetailsVisible(true);
            stationNameView.setText(selectedStation.getName());
        } else setDetailsVisible(false);
    }

    private void setDetailsVisible(boolean visible) {
        stationDetailsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void centerOnRoute() {
        int padding = 0;
        // Skipped until a directions reply has filled routePoints.
        if (routePoints != null && routePoints.size() > 0)
            MapUtils.moveCameraToBounds(map, routePoints, padding, 16f);
    }

    private void requestDirections() {
        // The key comes from a string resource; waypoint coordinates keep the order of
        // getRouteCoordinateWayPoints.
        String key = getResources().getString(StringResources.google_api);
        Coordinate origin = route.getRouteCoordinateStart().getCoordinate(), destination = route.getRouteCoordinateEnd().getCoordinate();
        List<BusStation> wayPoints = route.getRouteCoordinateWayPoints();
        List<Coordinate> wayPointCoordinateList = new ArrayList<>();
        for (BusStation wayPoint : wayPoints) {
            wayPointCoordinateList.add(wayPoint.getCoordinate());
        }
        if(directionsTask != null ) directionsTask.cancel();
        progressView.setVisibility(View.VISIBLE);
        directionsTask = new DirectionsCallback();
        locationsDataSource.getDirections(key, true, origin, destination, wayPointCoordinateList, "now", directionsTask);
    }

    public void setupMapStyle() {
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireActivity(), RawResources.map_silver_style));
    }

    @Override
    public void onRouteSelected(ShuttleRoute route) {
        this.route = route;
        selectedStation = null;
        // Clears the old polyline, markers and details card before requesting directions for the
        // new route.
        refreshRoute();
    }

    private void setupRouteList() {
        int spacing = CommonUtils.roundFloat(getResources().getDimension(DimenResources.space_10));
        SpacingItemDecoration decoration = new SpacingItemDecoration(spacing);
        routeRecycler.addItemDecoration(decoration);
        RouteMapAdapter adapter = new RouteMapAdapter(routeList, this);

        routeRecycler.setAdapter(adapter);
    }

    private class DirectionsCallback implements DataCallback {
        private boolean cancelled;

        @Override
        public void onComplete(Result result) {

            if (!cancelled) {

                // Hidden first so the spinner goes away on every outcome of a reply that was not
                // cancelled.
                progressView.setVisibility(View.GONE);
                if (result.isSuccessful()) {
                    List<Route> routeList = (List<Route>) result.getData();
                    // Only the first returned route is drawn; an empty list, or a route that
                    // became null meanwhile, shows the generic connection error.
                    if (routeList != null && !routeList.isEmpty() && route != null) {
                        String encodedPolyline = routeList.get(0).getOverview_polyline().getPoints();
                        int polyLineColorStart = ColorHelper.getColor(getActivity(), ColorResources.colorPrimary);
                        int polyLineColorEnd = ColorHelper.getColor(getActivity(), ColorResources.colorPrimary);
                        routePoints = MapUtils.decodePolyline(encodedPolyline);
                        // Framing the decoded path with the exact start and end station points
                        // makes the line reach both markers; 40 decoded points become 42.
                        routePoints.add(0, route.getRouteCoordinateStart().getCoordinate().toLatLng());
                        routePoints.add(route.getRouteCoordinateEnd().getCoordinate().toLatLng());
                        MapUtils.removePolylines(polylines);
                        polylines = MapUtils.drawGradientPolyline(map, routePoints, 5, polyLineColorStart, polyLineColorEnd);
                        centerOnRoute();
                        BusStation startStation = route.getRouteCoordinateStart();
                        BusStation endStation = route.getRouteCoordinateEnd();
                        List<BusStation> wayPoints = route.getRouteCoordinateWayPoints();
                        int startColor = ColorHelper.getColor(requireActivity(), ColorResources.startStationColor);
                        int endColor = ColorHelper.getColor(requireActivity(), ColorResources.startStationColor);
                        int wayPointColor = ColorHelper.getColor(requireActivity(), ColorResources.wayPointColor);



                        // Adds markers for the start station, each waypoint and the end station.
                        // addMarkerForStation also does the one-time highlight of the intent's
                        // station.
                        addMarkerForStation(startStation.getCoordinate(), startColor, startStation.getId());
                        // Markers are added in route order, so the intent's station is found
                        // wherever it sits along the route.
                        for(BusStation wayPoint: wayPoints){
                            addMarkerForStation(wayPoint.getCoordinate(),wayPointColor,wayPoint.getId());
                        }
                        addMarkerForStation(endStation.getCoordinate(), endColor, endStation.getId());
                    } else {
                        Toast.makeText(getActivity(), "" + getString(StringResources.connection_error), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    List<com.draledor.londoncab.model.Error> errors = result.getErrors();
                    // With no error in the list the generic connection message is shown; otherwise the
                    // first error's description is shown.
                    String int_errtxt = errors == null || errors.isEmpty() ? getString(StringResources.connection_error) : errors.get(0).getDescription();
                    Toast.makeText(getActivity(), "" + int_errtxt, Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void cancel() {
            // Nothing here stops the request itself; onComplete just ignores the reply once this
            // flag is set.
            cancelled = true;
        }
    }

    /**
     * Each marker's tag is the station id that selectMarker later parses back.
     */
    private void addMarkerForStation(Coordinate coordinate, int color, int station_id) {
        MarkerHolder markers = MapUtils.createMarker(requireActivity(), map, coordinate.toLatLng(), true, color, false, false, false,0);
        Marker marker = markers.getMarker();
        marker.setTag(station_id);
        MarkerView stationView = markers.getMarkerView();
        stationView.setMinutes(0);
        stationView.setWindowVisible(false);
        MapUtils.setMarkerIcon(marker, stationView);
        if (!initialStationSelected) {
            // The first marker whose id equals the intent station's id is highlighted, after which
            // the flag blocks any further match.
            if (initialStation != null && initialStation.getId() == station_id) {
                int selectedMarkerColor = ColorHelper.getColor(requireActivity(), ColorResources.selectedStationColor);
                stationView.setIconColor(selectedMarkerColor);
                MapUtils.setMarkerIcon(marker, stationView);
                selectedStation = initialStation;
                selectedMarkerResult = markers;
                selectedMapMarker = marker;
                selectedStationId = selectedStation.getId();
                // Opens the details card right away, so navigation works without a click.
                updateStationDetails();
                initialStationSelected=true;
            }
        }
    }

}
