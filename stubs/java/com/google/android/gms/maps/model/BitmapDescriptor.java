package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Stands in for the Google Maps SDK's BitmapDescriptor: the image a marker shows. */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
