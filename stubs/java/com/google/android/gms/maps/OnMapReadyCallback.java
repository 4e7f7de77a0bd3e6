// Stand-in for com.google.android.gms.maps.OnMapReadyCallback of Google Play services
// (play-services-maps), which this host cannot serve.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
