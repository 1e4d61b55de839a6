/*
 * Helpers for a Google Map. decodePolyline turns an encoded polyline string into LatLng points.
 * drawGradientPolyline draws those points as short segments whose colors blend between two values,
 * moveCamera fits the camera to them, and removePolylines clears the segments again. createMarker
 * renders a configured MarkerView to a bitmap, adds it as a marker and returns both in a
 * MarkerHolder, so the view can later be changed and re-rendered with setMarkerIcon.
 */
package app.integration;

import markers.MarkerHolder;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.draledor.londoncab.ui.views.map.MarkerView;

import java.util.ArrayList;
import java.util.List;

public abstract class MapUtils {

    /*
       Decodes an encoded polyline string into a list of LatLng points.
     */
    public static List decodePolyline(String poly) {
        // Each coordinate is a delta from the previous one, so lat and lng accumulate across the
        // loop in units of 1e-5 degrees.
        List decoded = new ArrayList();
        int len = poly.length();
        int index = 0;
        int lat = 0, lng = 0;
        // An empty string skips the loop and returns an empty list; each pass reads one latitude
        // and then one longitude.
        while (index < len) {
            int b;
            int shift = 0;
            int result = 0;
            do {
                // Each char minus 63 gives a 6-bit chunk. The low 5 bits are data, least
                // significant first, and a set 0x20 bit means another chunk follows. The string
                // must be complete, because a cut-off chunk sequence makes charAt throw.
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit holds the sign. For example, '@' gives chunk 1, which is odd, so the
            // delta is ~0 = -1, or -0.00001 degrees; 'A' gives 2, which is even, so the delta is
            // +1.
            int dlat = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lat += dlat;
            shift = 0;
            result = 0;
            do {
                b = poly.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            lng += dlng;

            decoded.add(new LatLng((double) lat / 1E5, (double) lng / 1E5));
        }

        return decoded;
    }

    public static MarkerHolder createMarker(final Context context,
                                            final GoogleMap googleMap,
                                            final LatLng position,
                                            final boolean visible,
                                            final int iconColor,
                                            final boolean isCab,
                                            final boolean isWindowVisible,
                                            final boolean isIndicatorVisible,
                                            final int minutes) {
        // A null position places the marker at 0,0 instead of failing.
        final LatLng positionValue = (position != null) ? position : new LatLng(0, 0);
        MarkerView markerView = new MarkerView(context);
        markerView.setIconColor(iconColor);
        markerView.setIconVisible(!isCab);
        markerView.setCabVisible(isCab);
        markerView.setWindowVisible(isWindowVisible);
        markerView.setIndicatorVisible(isIndicatorVisible);
        markerView.setMinutes(minutes);

        MarkerOptions markerOptions = new MarkerOptions();
        // Anchoring at the center puts the middle of the rendered view on the coordinate.
        markerOptions.anchor(0.5f, 0.5f);

        markerOptions.position(positionValue);
        // The view is drawn to a bitmap now, so later changes to markerView show only after
        // setMarkerIcon is called with it.
        setMarkerOptionsIcon(markerOptions, markerView);
        Marker marker = googleMap.addMarker(markerOptions);
        // Visibility is set after adding, so a hidden marker still exists on the map and can be
        // shown later.
        marker.setVisible(visible);

        return new MarkerHolder(marker, markerView);
    }

    public static List drawGradientPolyline(GoogleMap map, List points, int width, int color1, int color2) {
        List colorfulLines = new ArrayList();
        ArgbEvaluator evaluator = new ArgbEvaluator();
        // Draws one polyline per consecutive pair of points, so fewer than two points return an
        // empty list. The blend fraction is i divided by the point count: with 3 points the
        // segments use fractions 0 and 1/3, and color2 is never fully reached.
        for (int i = 0; i < points.size() - 1; i++) {
            float colorIndex = (float) i / (float) points.size();
            int colorIntermediate = (Integer) evaluator.evaluate(colorIndex, color1, color2);

            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.add((LatLng) points.get(i), (LatLng) points.get(i + 1));
            polylineOptions.width(width);
            polylineOptions.color(colorIntermediate);
            polylineOptions.geodesic(true);
            colorfulLines.add(map.addPolyline(polylineOptions));
        }
        return colorfulLines;
    }

    public static void moveCameraToBounds(GoogleMap map, List points, int padding, float zoom) {
        moveCamera(map, points, padding, zoom, true);
    }

    public static void moveCamera(GoogleMap map, List points, int padding, float zoom, boolean animated) {
        CameraUpdate cameraUpdate = null;
        // One point centers the camera at the given zoom. Otherwise the points' bounds are fitted
        // with the padding and zoom is ignored. An empty list takes the bounds branch, and
        // building bounds with no points throws.
        if (points.size() == 1) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom((LatLng) points.get(0), zoom);
        } else {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng point : (List<LatLng>) points) {
                boundsBuilder.include(point);
            }
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), padding);
        }

        if (animated) {
            map.animateCamera(cameraUpdate);
        } else {
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * A null list is ignored.
     */
    public static void removePolylines(List polylines) {
        if (polylines != null) {
            for (Polyline polyline : (List<Polyline>) polylines) {
                polyline.remove();
            }
        }
    }

    /**
     * Re-renders the view, so a marker made by createMarker can be updated after its MarkerView
     * changes.
     */
    public static void setMarkerIcon(Marker marker, View view) {
        Bitmap bitmap = ColorHelper.getBitmapFromView(view);
        BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        marker.setIcon(iconDescriptor);
    }

    public static void setMarkerOptionsIcon(MarkerOptions markerOptions, View view) {
        Bitmap bitmap = ColorHelper.getBitmapFromView(view);
        BitmapDescriptor iconDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        markerOptions.icon(iconDescriptor);
    }
}
