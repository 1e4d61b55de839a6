package com.google.android.gms.maps.model;

import java.util.Collection;

/** Stands in for the Google Maps SDK's Marker: a point on the map, kept in memory by its map. */
public final class Marker {
    private final Collection<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private boolean visible = true;
    private Object tag;

    /** Made by GoogleMap.addMarker; owner is the map's marker list, which remove() leaves. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        position = latLng;
    }

    public void setIcon(BitmapDescriptor descriptor) {
        icon = descriptor;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        owner.remove(this);
    }
}
