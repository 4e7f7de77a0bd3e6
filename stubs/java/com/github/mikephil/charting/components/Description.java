// Stand-in for com.github.mikephil.charting.components.Description of MPAndroidChart 3.x (see
// charts/PieChart): the stand-in chart never draws a description, the flag is only kept.
package com.github.mikephil.charting.components;

public class Description {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
