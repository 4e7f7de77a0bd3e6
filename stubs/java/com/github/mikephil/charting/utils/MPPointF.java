// Stand-in for com.github.mikephil.charting.utils.MPPointF of MPAndroidChart 3.x (see
// charts/PieChart): a point.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
