package com.lorbenex.admin.onsitechecklist.models;

import java.io.Serializable;

/**
 * Serializable pass, fail and not-applicable figures for an inspection. Each count and percentage
 * is stored independently, and nothing here keeps them consistent. Any value may be null until
 * set.
 */
public class ScoreDistribution implements Serializable {

    private Integer passCount;
    private Integer passPercentage;
    private Integer failCount;
    private Integer failPercentage;
    private Integer notApplicationCount;
    private Integer notApplicationPercentage;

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

    public Integer getNotApplicationCount() {
        return notApplicationCount;
    }

    public void setNotApplicationCount(Integer notApplicationCount) {
        this.notApplicationCount = notApplicationCount;
    }

    public Integer getNotApplicationPercentage() {
        return notApplicationPercentage;
    }

    public void setNotApplicationPercentage(Integer notApplicationPercentage) {
        this.notApplicationPercentage = notApplicationPercentage;
    }
}
