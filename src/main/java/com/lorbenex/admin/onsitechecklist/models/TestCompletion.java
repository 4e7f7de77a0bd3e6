/*
 * Serializable completed and incomplete counts and percentages of tests, held by an Inspection.
 * All four values are nullable Integers stored as given.
 */
package com.lorbenex.admin.onsitechecklist.models;

import java.io.Serializable;

public class TestCompletion implements Serializable {

    /**
     * Percentages are not derived from the counts here, and nothing here checks that the two
     * percentages add up to 100.
     */
    private Integer completedPercentage;
    private Integer inCompletePercentage;
    private Integer completedCount;
    private Integer inCompletedCount;

    public Integer getCompletedPercentage() {
        return completedPercentage;
    }

    public void setCompletedPercentage(Integer completedPercentage) {
        this.completedPercentage = completedPercentage;
    }

    public Integer getInCompletePercentage() {
        return inCompletePercentage;
    }

    public void setInCompletePercentage(Integer inCompletePercentage) {
        this.inCompletePercentage = inCompletePercentage;
    }

    public Integer getCompletedCount() {
        return completedCount;
    }

    public void setCompletedCount(Integer completedCount) {
        this.completedCount = completedCount;
    }

    public Integer getInCompletedCount() {
        return inCompletedCount;
    }

    public void setInCompletedCount(Integer inCompletedCount) {
        this.inCompletedCount = inCompletedCount;
    }
}
