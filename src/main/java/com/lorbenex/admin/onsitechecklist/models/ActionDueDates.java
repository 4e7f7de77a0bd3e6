/*
 * Serializable holder for one named row of action counts, each paired with a percentage, under
 * range-named fields plus a no-due-date pair. Every value is a nullable Integer that is stored and
 * returned as given. Nothing here computes a percentage from a count or checks that the
 * percentages add up to 100, so whatever fills the object must keep each pair consistent. An
 * Inspection holds one instance through getActionDueDates and setActionDueDates.
 */
package com.lorbenex.admin.onsitechecklist.models;

import java.io.Serializable;

public class ActionDueDates implements Serializable {
    /**
     * Label of the row; it is not checked for null or for being unique.
     */
    private String name;
    /**
     * Each range below is a count and percentage pair, and either field may be null if it was
     * never set, so readers must check before unboxing.
     */
    private Integer week0To1Count;
    private Integer week0To1Percentage;
    private Integer week1To2Count;
    private Integer week1To2Percentage;
    /**
     * Field names carry the bounds of each range; this class applies no date logic, so which
     * action falls in which range is decided wherever the counts are filled.
     */
    private Integer week2To1MonthCount;
    private Integer week2To1MonthPercentage;
    private Integer month1To6Count;
    private Integer month1To6Percentage;
    private Integer month6To1YearCount;
    private Integer month6To1YearPercentage;
    private Integer year1Count;
    private Integer year1Percentage;
    /**
     * Unlike the other fields these two start with a capital letter; the accessors are
     * getNoDueDatecount and getNoDueDatePercentage, so code that maps fields by name must use
     * these exact spellings.
     */
    private Integer NoDueDatecount;
    private Integer NoDueDatePercentage;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getWeek0To1Count() {
        return week0To1Count;
    }

    public void setWeek0To1Count(Integer week0To1Count) {
        this.week0To1Count = week0To1Count;
    }

    public Integer getWeek0To1Percentage() {
        return week0To1Percentage;
    }

    public void setWeek0To1Percentage(Integer week0To1Percentage) {
        this.week0To1Percentage = week0To1Percentage;
    }

    public Integer getWeek1To2Count() {
        return week1To2Count;
    }

    public void setWeek1To2Count(Integer week1To2Count) {
        this.week1To2Count = week1To2Count;
    }

    public Integer getWeek1To2Percentage() {
        return week1To2Percentage;
    }

    public void setWeek1To2Percentage(Integer week1To2Percentage) {
        this.week1To2Percentage = week1To2Percentage;
    }

    public Integer getWeek2To1MonthCount() {
        return week2To1MonthCount;
    }

    public void setWeek2To1MonthCount(Integer week2To1MonthCount) {
        this.week2To1MonthCount = week2To1MonthCount;
    }

    public Integer getWeek2To1MonthPercentage() {
        return week2To1MonthPercentage;
    }

    public void setWeek2To1MonthPercentage(Integer week2To1MonthPercentage) {
        this.week2To1MonthPercentage = week2To1MonthPercentage;
    }

    public Integer getMonth1To6Count() {
        return month1To6Count;
    }

    public void setMonth1To6Count(Integer month1To6Count) {
        this.month1To6Count = month1To6Count;
    }

    public Integer getMonth1To6Percentage() {
        return month1To6Percentage;
    }

    public void setMonth1To6Percentage(Integer month1To6Percentage) {
        this.month1To6Percentage = month1To6Percentage;
    }

    public Integer getMonth6To1YearCount() {
        return month6To1YearCount;
    }

    public void setMonth6To1YearCount(Integer month6To1YearCount) {
        this.month6To1YearCount = month6To1YearCount;
    }

    public Integer getMonth6To1YearPercentage() {
        return month6To1YearPercentage;
    }

    public void setMonth6To1YearPercentage(Integer month6To1YearPercentage) {
        this.month6To1YearPercentage = month6To1YearPercentage;
    }

    public Integer getYear1Count() {
        return year1Count;
    }

    public void setYear1Count(Integer year1Count) {
        this.year1Count = year1Count;
    }

    public Integer getYear1Percentage() {
        return year1Percentage;
    }

    public void setYear1Percentage(Integer year1Percentage) {
        this.year1Percentage = year1Percentage;
    }

    public Integer getNoDueDatecount() {
        return NoDueDatecount;
    }

    /**
     * The parameter's lowercase first letter differs from the field's, so the plain assignment
     * reaches the field without a this prefix.
     */
    public void setNoDueDatecount(Integer noDueDatecount) {
        NoDueDatecount = noDueDatecount;
    }

    public Integer getNoDueDatePercentage() {
        return NoDueDatePercentage;
    }

    public void setNoDueDatePercentage(Integer noDueDatePercentage) {
        NoDueDatePercentage = noDueDatePercentage;
    }
}
