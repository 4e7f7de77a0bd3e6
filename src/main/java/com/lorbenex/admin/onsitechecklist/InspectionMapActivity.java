package com.lorbenex.admin.onsitechecklist;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorbenex.admin.onsitechecklist.location.LocationFound;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Picks the inspection's position on a map. Starts at the "key_latitude"/"longitude" extras (text),
 * otherwise at the device's last known position; a tap moves the marker. Saving writes a snapshot
 * of the map into AppUtility.getExternFileDirectory and returns its path as
 * "google_map_image_path" with "key_latitude" and "longitude" as doubles.
 */
public class InspectionMapActivity extends AppCompatActivity implements OnMapReadyCallback, LocationFound, View.OnClickListener {

    private static final float MARKER_ZOOM = 15f;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 10;

    private MapView mapView;
    private GoogleMap mMap;
    private Marker marker;
    private LatLng selectedLatLng;
    private TextView tvLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_map);
        AppUtility.checkScreenOrientation(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.header_map_title);
            String address = getIntent().getStringExtra(AppConstants.KEY_ADDRESS);
            if (!TextUtils.isEmpty(address))
                actionBar.setSubtitle(address);
        }
        tvLocation = findViewById(R.id.tvLocation);
        findViewById(R.id.btnSaveLocation).setOnClickListener(this);

        selectedLatLng = getLatLngFromIntent();
        mapView = findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SettingPreference.onAttach(base));
    }

    private LatLng getLatLngFromIntent() {
        try {
            String latitude = getIntent().getStringExtra(AppConstants.KEY_LATITUDE);
            String longitude = getIntent().getStringExtra(AppConstants.KEY_LONGITUDE);
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude))
                return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                placeMarker(latLng, false);
            }
        });
        if (selectedLatLng != null) {
            placeMarker(selectedLatLng, true);
        } else {
            tvLocation.setText(R.string.header_tap_map_to_place_marker);
            Location location = getLastKnownLocation();
            if (location != null)
                currentLocationFound(location);
            else if (!hasLocationPermission())
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && selectedLatLng == null && mMap != null) {
            Location location = getLastKnownLocation();
            if (location != null)
                currentLocationFound(location);
        }
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void currentLocationFound(Location location) {
        placeMarker(new LatLng(location.getLatitude(), location.getLongitude()), true);
    }

    /** Needs a location permission (asked once); without one the map waits for a tap. */
    private Location getLastKnownLocation() {
        if (!hasLocationPermission())
            return null;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null)
                    return location;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void placeMarker(LatLng latLng, boolean moveCamera) {
        selectedLatLng = latLng;
        if (marker == null)
            marker = mMap.addMarker(new MarkerOptions().position(latLng));
        else
            marker.setPosition(latLng);
        if (moveCamera)
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MARKER_ZOOM));
        tvLocation.setText(String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSaveLocation) {
            saveLocation();
        }
    }

    private void saveLocation() {
        if (mMap == null || selectedLatLng == null) {
            Toast.makeText(this, R.string.header_tap_map_to_place_marker, Toast.LENGTH_SHORT).show();
            return;
        }
        mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                try {
                    File directory = new File(AppUtility.getExternFileDirectory(InspectionMapActivity.this));
                    if (!directory.exists())
                        directory.mkdirs();
                    File imageFile = new File(directory, AppUtility.getImageName());
                    FileOutputStream out = new FileOutputStream(imageFile);
                    snapshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    Intent data = new Intent();
                    data.putExtra(AppConstants.KEY_GOOGLE_IMAGE_PATH, imageFile.getAbsolutePath());
                    data.putExtra(AppConstants.KEY_LATITUDE, selectedLatLng.latitude);
                    data.putExtra(AppConstants.KEY_LONGITUDE, selectedLatLng.longitude);
                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(InspectionMapActivity.this, R.string.invalid_operation, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
