/*
 * Serializable set of report options: flags that choose which sections, images and test results to
 * include, an optional cover image, flags that filter actions, and a date range. The booleans are
 * primitives and dateRange is an int, so a new instance starts with every option false and a range
 * of 0 until the setters run. Getters return the stored values as they are, and nothing here
 * checks that the options agree with one another, for example that the range matches the start and
 * end strings.
 */
package com.lorbenex.admin.onsitechecklist.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ReportSettingModel implements Serializable {
    /**
     * The list is held by reference and may be null; the setter stores the given list without
     * copying it.
     */
    private ArrayList<ActionPerAssignee> actionPerAssignee;
    /**
     * These first flags are read with the isReport... getters.
     */
    private boolean reportFrontPageSummary;
    private boolean reportImages;
    private boolean reportImagesTimeStamps;
    /**
     * One flag for each result type (pass, fail, N/A, none); each is independent, so any mix,
     * including all false, can be stored.
     */
    private boolean reportWithPass;
    private boolean reportWithFail;
    private boolean reportWithNa;
    private boolean reportWithNone;
    private boolean reportWithTestCompleted;
    private boolean reportWithCoverPage;
    private boolean reportWithActionRequired;
    private boolean reportWithOverallScore;

    /**
     * Kept as a String and may be null when no cover image has been set.
     */
    private String reportFrontCoverImage;
    /**
     * Read through isTestsWithoutActions and written through setTestsWithoutActions.
     */
    private boolean testWithoutActions;
    /**
     * These action filters are independent booleans; setting one does not clear another.
     */
    private boolean actionWithDueDate;
    private boolean actionWithoutDueDates;
    private boolean actionCompleted;

    /**
     * The start and end are Strings that are stored unparsed, so their format depends on the
     * caller.
     */
    private String dateRangeStartDate;
    private String dateRangeEndDate;
    /**
     * An int selector stored as given; the class does not relate it to the start and end strings.
     */
    private int dateRange;

    public ArrayList<ActionPerAssignee> getActionPerAssignee() {
        return actionPerAssignee;
    }

    public void setActionPerAssignee(ArrayList<ActionPerAssignee> actionPerAssignee) {
        this.actionPerAssignee = actionPerAssignee;
    }

    public boolean isReportFrontPageSummary() {
        return reportFrontPageSummary;
    }

    public void setReportFrontPageSummary(boolean reportFrontPageSummary) {
        this.reportFrontPageSummary = reportFrontPageSummary;
    }

    public boolean isReportImages() {
        return reportImages;
    }

    public void setReportImages(boolean reportImages) {
        this.reportImages = reportImages;
    }

    public boolean isReportImagesTimeStamps() {
        return reportImagesTimeStamps;
    }

    public void setReportImagesTimeStamps(boolean reportImagesTimeStamps) {
        this.reportImagesTimeStamps = reportImagesTimeStamps;
    }

    public String getReportFrontCoverImage() {
        return reportFrontCoverImage;
    }

    public void setReportFrontCoverImage(String reportFrontCoverImage) {
        this.reportFrontCoverImage = reportFrontCoverImage;
    }

    /**
     * The getter says "Tests" while the field says "test", so code that binds by property name
     * sees testsWithoutActions.
     */
    public boolean isTestsWithoutActions() {
        return testWithoutActions;
    }

    public void setTestsWithoutActions(boolean testWithoutActions) {
        this.testWithoutActions = testWithoutActions;
    }

    public boolean isActionWithDueDate() {
        return actionWithDueDate;
    }

    public void setActionWithDueDate(boolean actionWithDueDate) {
        this.actionWithDueDate = actionWithDueDate;
    }

    public boolean isActionWithoutDueDates() {
        return actionWithoutDueDates;
    }

    public void setActionWithoutDueDates(boolean actionWithoutDueDates) {
        this.actionWithoutDueDates = actionWithoutDueDates;
    }

    public boolean isActionCompleted() {
        return actionCompleted;
    }

    public void setActionCompleted(boolean actionCompleted) {
        this.actionCompleted = actionCompleted;
    }

    /**
     * Returns 0 on a new instance, the int default.
     */
    public int getDateRange() {
        return dateRange;
    }

    public void setDateRange(int dateRange) {
        this.dateRange = dateRange;
    }

    public String getDateRangeStartDate() {
        return dateRangeStartDate;
    }

    public void setDateRangeStartDate(String dateRangeStartDate) {
        this.dateRangeStartDate = dateRangeStartDate;
    }

    public String getDateRangeEndDate() {
        return dateRangeEndDate;
    }

    public void setDateRangeEndDate(String dateRangeEndDate) {
        this.dateRangeEndDate = dateRangeEndDate;
    }

    public boolean isReportWithPass() {
        return reportWithPass;
    }

    public void setReportWithPass(boolean reportWithPass) {
        this.reportWithPass = reportWithPass;
    }

    public boolean isReportWithFail() {
        return reportWithFail;
    }

    public void setReportWithFail(boolean reportWithFail) {
        this.reportWithFail = reportWithFail;
    }

    public boolean isReportWithNa() {
        return reportWithNa;
    }

    public void setReportWithNa(boolean reportWithNa) {
        this.reportWithNa = reportWithNa;
    }

    public boolean isReportWithNone() {
        return reportWithNone;
    }

    public void setReportWithNone(boolean reportWithNone) {
        this.reportWithNone = reportWithNone;
    }

    public boolean isReportWithCoverPage() {
        return reportWithCoverPage;
    }

    public void setReportWithCoverPage(boolean reportWithCoverPage) {
        this.reportWithCoverPage = reportWithCoverPage;
    }

    public boolean isReportWithTestCompleted() {
        return reportWithTestCompleted;
    }

    public void setReportWithTestCompleted(boolean reportWithTestCompleted) {
        this.reportWithTestCompleted = reportWithTestCompleted;
    }

    public boolean isReportWithOverallScore() {
        return reportWithOverallScore;
    }

    public void setReportWithOverallScore(boolean reportWithOverallScore) {
        this.reportWithOverallScore = reportWithOverallScore;
    }

    public boolean isReportWithActionRequired() {
        return reportWithActionRequired;
    }

    public void setReportWithActionRequired(boolean reportWithActionRequired) {
        this.reportWithActionRequired = reportWithActionRequired;
    }
}
