package com.lorbenex.admin.onsitechecklist.models;

import java.io.Serializable;

/**
 * Open-action count for one assignee name; no table. Travels as the "action_assignee_model" extra
 * and inside ReportSettingModel.
 */
public class ActionPerAssignee implements Serializable {
    private String name;
    private int count;
    /**
     * Null until set, and callers check for null.
     */
    private Integer percentage;
    /**
     * ARGB colour for the legend and the pie slice.
     */
    private int colorCode;
    /**
     * True by default: the report and charts keep only checked assignees, and nothing on the
     * default report path sets it.
     */
    private boolean checked = true;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public void setPercentage(Integer percentage) {
        this.percentage = percentage;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
