package com.google.android.libraries.places.widget.model;

/** Stands in for the Google Places SDK's search screen modes. */
public enum AutocompleteActivityMode {
    FULLSCREEN, OVERLAY
}
