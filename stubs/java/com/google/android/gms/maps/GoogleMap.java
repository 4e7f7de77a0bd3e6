// Stand-in for com.google.android.gms.maps.GoogleMap of Google Play services (play-services-maps).
// The real map needs Google Play services, an API key and map tiles from the network, none of
// which this host has; this plain replacement keeps to the members the app calls and draws a plain
// background with the marker (no tiles, no network) in MapView.
package com.google.android.gms.maps;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** The map controller handed out by MapView.getMapAsync. */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView mapView;
    LatLng cameraTarget = new LatLng(0, 0);
    float zoom = 2f;
    final List<Marker> markers = new ArrayList<>();
    OnMapClickListener onMapClickListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) cameraTarget = update.target;
        zoom = update.zoom;
        mapView.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Runnable() {
            @Override
            public void run() {
                mapView.invalidate();
            }
        });
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    /** Draws what the map shows into a new bitmap and hands it over at once. */
    public void snapshot(SnapshotReadyCallback callback) {
        callback.onSnapshotReady(mapView.drawSnapshot());
    }
}
