// Stand-in for com.github.mikephil.charting.charts.PieChart of MPAndroidChart 3.x, which is served
// only by a registry this build does not reach. This small replacement draws the data set's slices
// in its colours (each entry's share of their sum, starting at the top, clockwise) and
// getChartBitmap returns what it draws; touch, rotation, labels, hole and legend are not drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {

    /** Size of the bitmap when the view has not been laid out yet. */
    private static final int DEFAULT_BITMAP_SIZE = 400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setUsePercentValues(boolean enabled) {
        // Slices are always drawn as shares of their sum.
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleAlpha(int alpha) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSlices(canvas, getWidth(), getHeight());
    }

    private void drawSlices(Canvas canvas, int width, int height) {
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float sum = 0f;
        for (PieEntry entry : entries) {
            sum += Math.max(0f, entry.getValue());
        }
        if (sum <= 0f) {
            return;
        }
        float size = Math.min(width, height);
        RectF oval = new RectF((width - size) / 2f, (height - size) / 2f, (width + size) / 2f, (height + size) / 2f);
        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * Math.max(0f, entries.get(i).getValue()) / sum;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }

    /** A white bitmap of the view's size (400 x 400 before layout) with the slices drawn on it. */
    public Bitmap getChartBitmap() {
        int width = getWidth() > 0 ? getWidth() : DEFAULT_BITMAP_SIZE;
        int height = getHeight() > 0 ? getHeight() : DEFAULT_BITMAP_SIZE;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawSlices(canvas, width, height);
        return bitmap;
    }
}
