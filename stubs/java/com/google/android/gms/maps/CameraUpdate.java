package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stands in for the Google Maps SDK's CameraUpdate: a camera move, worked out against a map. */
public abstract class CameraUpdate {
    CameraUpdate() {
    }

    abstract CameraPosition apply(GoogleMap map);
}
