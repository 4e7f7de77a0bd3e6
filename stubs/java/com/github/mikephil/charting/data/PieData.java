// Stand-in for com.github.mikephil.charting.data.PieData of MPAndroidChart 3.x (see
// charts/PieChart): holds the one data set of a pie.
package com.github.mikephil.charting.data;

public class PieData {

    private final PieDataSet dataSet;
    private int valueTextColor;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    public void setValueTextColor(int color) {
        // The stand-in draws no value labels.
        this.valueTextColor = color;
    }
}
