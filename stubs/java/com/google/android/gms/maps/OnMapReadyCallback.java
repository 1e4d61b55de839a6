package com.google.android.gms.maps;

/** Stands in for the Google Maps SDK's OnMapReadyCallback. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
