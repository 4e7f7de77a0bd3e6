// Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services
// (play-services-maps), which this host cannot serve; only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera move: the centre and zoom the stand-in map shows. Made by CameraUpdateFactory. */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
