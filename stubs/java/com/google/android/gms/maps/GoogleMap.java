package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the Google Maps SDK's GoogleMap. Nothing is drawn: the camera, markers and lines
 * are kept in memory. Camera moves fire the registered move-started and idle listeners on the main
 * looper, as the real map does; moveCamera changes the camera at once, animateCamera when its
 * posted step runs. A user's pan and marker tap come from tests through performCameraDrag and
 * performMarkerClick.
 */
public final class GoogleMap {
    private static final String TAG = "GoogleMap";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private OnCameraMoveStartedListener moveStartedListener;
    private OnCameraIdleListener idleListener;
    private OnMarkerClickListener markerClickListener;
    /** The fragment's view (for bounds fitting) and the padding set on the map. */
    View view;
    final int[] padding = new int[4];

    GoogleMap() {
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(this);
        handler.post(() -> {
            moveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
            idle();
        });
    }

    public void animateCamera(CameraUpdate update) {
        animate(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
    }

    private void animate(final CameraUpdate update, final int reason) {
        handler.post(() -> {
            moveStarted(reason);
            camera = update.apply(this);
            idle();
        });
    }

    private void moveStarted(int reason) {
        if (moveStartedListener != null) moveStartedListener.onCameraMoveStarted(reason);
    }

    private void idle() {
        if (idleListener != null) idleListener.onCameraIdle();
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** There is no location layer to draw, so this changes nothing. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /** Returns false when the JSON is not a style array; a style changes nothing else here. */
    public boolean setMapStyle(MapStyleOptions options) {
        if (options != null) {
            try {
                new JSONArray(options.getJson());
            } catch (JSONException e) {
                Log.e(TAG, "Style parsing failed: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        moveStartedListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        idleListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** Nothing is rendered, so the map counts as loaded: the callback runs on the main looper. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) handler.post(callback::onMapLoaded);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /** The markers on the map now (for tests). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The lines on the map now (for tests). */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * A user's tap on a marker (for tests). A hidden or removed marker cannot be tapped. Unless
     * the click listener returns true, the camera then centres on the marker.
     */
    public boolean performMarkerClick(Marker marker) {
        if (!markers.contains(marker) || !marker.isVisible()) return false;
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return true;
        animate(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom), OnCameraMoveStartedListener.REASON_API_ANIMATION);
        return true;
    }

    /** A user's pan that leaves the camera over target (for tests); the listeners run at once. */
    public void performCameraDrag(LatLng target) {
        moveStarted(OnCameraMoveStartedListener.REASON_GESTURE);
        camera = CameraPosition.fromLatLngZoom(target, camera.zoom);
        idle();
    }
}
