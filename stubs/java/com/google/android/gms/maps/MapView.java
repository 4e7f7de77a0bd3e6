// Stand-in for com.google.android.gms.maps.MapView of Google Play services (play-services-maps).
// The real view shows map tiles downloaded through Google Play services; this plain replacement
// (no tiles, no network) draws a plain background with a grid, the markers and the position at
// the centre, turns a tap into a position, and can draw the same picture into a bitmap (snapshot).
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.Locale;

public class MapView extends FrameLayout {

    private static final int SNAPSHOT_WIDTH = 640;
    private static final int SNAPSHOT_HEIGHT = 400;

    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setClickable(true);
    }

    /** Lifecycle calls the real view needs forwarded; the stand-in has nothing to do. */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /** Hands the map over at once (the real view does it a little later on the main thread). */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMap(canvas, getWidth(), getHeight());
    }

    Bitmap drawSnapshot() {
        int width = getWidth() > 0 ? getWidth() : SNAPSHOT_WIDTH;
        int height = getHeight() > 0 ? getHeight() : SNAPSHOT_HEIGHT;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawMap(new Canvas(bitmap), width, height);
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = 24 * getResources().getDisplayMetrics().density;
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
                        && map.onMapClickListener != null) {
                    map.onMapClickListener.onMapClick(toLatLng(event.getX(), event.getY(), getWidth(), getHeight()));
                }
                performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Degrees per pixel at the current zoom: the whole world is 256 * 2^zoom pixels wide. */
    private double degreesPerPixel() {
        return 360d / (256d * Math.pow(2, map.zoom));
    }

    private LatLng toLatLng(float x, float y, int width, int height) {
        double dpp = degreesPerPixel();
        return new LatLng(map.cameraTarget.latitude - (y - height / 2f) * dpp,
                map.cameraTarget.longitude + (x - width / 2f) * dpp);
    }

    private void drawMap(Canvas canvas, int width, int height) {
        canvas.drawColor(Color.rgb(0xE8, 0xEE, 0xE0));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(0xC8, 0xD0, 0xC0));
        for (int x = width / 2 % 64; x < width; x += 64) canvas.drawLine(x, 0, x, height, paint);
        for (int y = height / 2 % 64; y < height; y += 64) canvas.drawLine(0, y, width, y, paint);

        double dpp = degreesPerPixel();
        for (Marker marker : map.markers) {
            LatLng p = marker.getPosition();
            if (p == null) continue;
            float x = (float) (width / 2f + (p.longitude - map.cameraTarget.longitude) / dpp);
            float y = (float) (height / 2f - (p.latitude - map.cameraTarget.latitude) / dpp);
            float r = 12 * getResources().getDisplayMetrics().density;
            Path pin = new Path();
            pin.moveTo(x, y);
            pin.lineTo(x - r * 0.7f, y - r * 1.4f);
            pin.lineTo(x + r * 0.7f, y - r * 1.4f);
            pin.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
            canvas.drawPath(pin, paint);
            canvas.drawCircle(x, y - r * 1.6f, r, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y - r * 1.6f, r * 0.4f, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(String.format(Locale.US, "%.5f, %.5f", p.latitude, p.longitude),
                    x + r, y, paint);
        }
    }
}
