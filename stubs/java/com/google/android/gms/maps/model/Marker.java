// Stand-in for com.google.android.gms.maps.model.Marker of Google Play services
// (play-services-maps), which this host cannot serve; only the members the app calls.
package com.google.android.gms.maps.model;

/** A marker on the stand-in map; moving it redraws the map through the listener given. */
public final class Marker {
    private LatLng position;
    private final Runnable onChange;

    /** Made by GoogleMap.addMarker only. */
    public Marker(MarkerOptions options, Runnable onChange) {
        this.position = options.getPosition();
        this.onChange = onChange;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        this.position = latLng;
        if (onChange != null) onChange.run();
    }
}
