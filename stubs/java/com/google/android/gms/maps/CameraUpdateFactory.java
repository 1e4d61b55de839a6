package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stands in for the Google Maps SDK's CameraUpdateFactory. A bounds update centres the camera on
 * the bounds and, once the map view has a size, picks the largest zoom (web-mercator tiles of
 * 256 dp, 2 to 21) that shows them inside the map padding plus the given padding.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                return CameraPosition.fromLatLngZoom(latLng, zoom);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(GoogleMap map) {
                float zoom = map.getCameraPosition().zoom;
                View view = map.view;
                int width = view == null ? 0 : view.getWidth() - map.padding[0] - map.padding[2] - 2 * padding;
                int height = view == null ? 0 : view.getHeight() - map.padding[1] - map.padding[3] - 2 * padding;
                if (width > 0 && height > 0) {
                    float density = view.getResources().getDisplayMetrics().density;
                    double spanX = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
                    double spanY = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
                    double scale = Math.min(width / density / 256 / spanX, height / density / 256 / spanY);
                    zoom = (float) Math.max(2, Math.min(21, Math.log(scale) / Math.log(2)));
                }
                return CameraPosition.fromLatLngZoom(bounds.getCenter(), zoom);
            }
        };
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(Math.max(-85, Math.min(85, latitude))) / 2));
    }
}
