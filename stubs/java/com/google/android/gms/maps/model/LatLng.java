// Stand-in for com.google.android.gms.maps.model.LatLng of Google Play services (play-services-maps),
// which this host cannot serve; only the members the app calls. See GoogleMap.
package com.google.android.gms.maps.model;

/**
 * An immutable position in degrees. Latitude is clamped to -90..90 and longitude wrapped to
 * -180..180, as the real class does.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90d, Math.min(90d, latitude));
        double lng = ((longitude + 180d) % 360d + 360d) % 360d - 180d;
        this.longitude = (longitude == 180d) ? 180d : lng;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
