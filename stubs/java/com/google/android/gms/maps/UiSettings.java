package com.google.android.gms.maps;

/** Stands in for the Google Maps SDK's UiSettings: no controls are drawn, so settings change nothing. */
public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
