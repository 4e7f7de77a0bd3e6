/*
 * Serializable counts and percentages of pass, fail and not-applicable results. Each is a nullable
 * Integer stored as given, and no percentage here is computed from the counts.
 * Inspection.getOverallScore reads only the pass and fail counts, and returns 0 if either one is
 * null.
 */
package com.lorbenex.admin.onsitechecklist.models;

import java.io.Serializable;

public class ScoreDistribution implements Serializable {

    /**
     * Each count sits beside its own stored percentage; keeping each pair in agreement is the job
     * of whatever fills the object.
     */
    private Integer passCount;
    private Integer passPercentage;
    private Integer failCount;
    private Integer failPercentage;
    private Integer notApplicableCount;
    private Integer notApplicablePercentage;

    public Integer getPassCount() {
        return passCount;
    }

    public void setPassCount(Integer passCount) {
        this.passCount = passCount;
    }

    public Integer getPassPercentage() {
        return passPercentage;
    }

    public void setPassPercentage(Integer passPercentage) {
        this.passPercentage = passPercentage;
    }

    public Integer getFailCount() {
        return failCount;
    }

    public void setFailCount(Integer failCount) {
        this.failCount = failCount;
    }

    public Integer getFailPercentage() {
        return failPercentage;
    }

    public void setFailPercentage(Integer failPercentage) {
        this.failPercentage = failPercentage;
    }

    public Integer getNotApplicableCount() {
        return notApplicableCount;
    }

    public void setNotApplicableCount(Integer notApplicableCount) {
        this.notApplicableCount = notApplicableCount;
    }

    public Integer getNotApplicablePercentage() {
        return notApplicablePercentage;
    }

    public void setNotApplicablePercentage(Integer notApplicablePercentage) {
        this.notApplicablePercentage = notApplicablePercentage;
    }
}
