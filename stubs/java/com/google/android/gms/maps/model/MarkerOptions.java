// Stand-in for com.google.android.gms.maps.model.MarkerOptions of Google Play services
// (play-services-maps), which this host cannot serve; only the members the app calls.
package com.google.android.gms.maps.model;

/** Builder of a marker: its position. */
public final class MarkerOptions {
    LatLng position;

    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
