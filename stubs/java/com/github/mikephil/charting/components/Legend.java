// Stand-in for com.github.mikephil.charting.components.Legend of MPAndroidChart 3.x (see
// charts/PieChart): the stand-in chart never draws a legend, the flag is only kept.
package com.github.mikephil.charting.components;

public class Legend {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
