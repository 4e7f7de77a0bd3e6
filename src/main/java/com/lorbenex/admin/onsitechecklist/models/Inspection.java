/*
 * Serializable record of one inspection. It holds plain text details, coordinates and timestamps
 * as Strings, summary objects (ScoreDistribution, ActionDueDates, TestCompletion, a per-assignee
 * action list), and lists of auditors, assignees and checklist items. Every accessor stores or
 * returns the reference it was given, so a list taken from a getter and then changed also changes
 * the inspection. getOverallScore is the only member that derives a value, and it reads the pass
 * and fail counts from the held ScoreDistribution.
 */
package com.lorbenex.admin.onsitechecklist.models;

import com.lorbenex.admin.onsitechecklist.utils.AppUtility;

import java.io.Serializable;
import java.util.ArrayList;

public class Inspection implements Serializable {
    private Integer id;
    private String title;
    /**
     * Date and time fields in this class are Strings and are never parsed here, so their format is
     * whatever the source supplied.
     */
    private String jobReference;
    private String inspectionDate;
    private String address;
    private String auditManager;
    private String auditCompany;
    private String contact;

    private String clientCompany;

    private String locationMap;
    private String sitePhoto;
    private String templateComment;
    private String createdAt;
    private String updatedAt;
    private String deletedAt;
    private String templateName;

    /**
     * The count is kept as a String, not a number, so callers must parse it before doing any
     * arithmetic.
     */
    private String actionRequiredCount;
    private ScoreDistribution scoreDistribution;
    private ActionDueDates actionDueDates;
    /**
     * Any list field may be null until its setter is called; nothing here creates an empty list.
     */
    private ArrayList<ActionPerAssignee> actionPerAssigneeList;

    /**
     * Coordinates are Strings; nothing here checks that they are numeric or within range.
     */
    private String latitude;
    private String longitude;
    private String siteImageCreatedAt;
    private String mapImageCreatedAt;

    private ArrayList<InspectionCheckListItemAuditor> auditorList;
    private ArrayList<InspectionAssignee> assigneeList;
    private ArrayList<InspectionChecklistItem> checklistItemList;

    /**
     * A Boolean wrapper, so getIsDeleted can return null, and unboxing that value in a condition
     * throws.
     */
    private Boolean isDeleted;
    private TestCompletion testCompletion;

    public TestCompletion getTestCompletion() {
        return testCompletion;
    }

    public void setTestCompletion(TestCompletion testCompletion) {
        this.testCompletion = testCompletion;
    }

    public ScoreDistribution getScoreDistribution() {
        return scoreDistribution;
    }

    public void setScoreDistribution(ScoreDistribution scoreDistribution) {
        this.scoreDistribution = scoreDistribution;
    }

    /**
     * The pass rate over pass plus fail only, so N/A and unanswered tests do not affect it. The
     * int cast drops any fraction, e.g. 66.7 becomes 66. 0 without both counts.
     */
    public int getOverallScore() {
        // Both counts are Integers, so adding them with either one null would throw on unboxing;
        // returning 0 avoids that.
        if (scoreDistribution == null || scoreDistribution.getPassCount() == null || scoreDistribution.getFailCount() == null) {
            return 0;
        }
        // The total goes first and the pass count second. With 3 passes and 1 fail the call
        // receives 4 and 3, which gives 75 for a pass rate. The not-applicable count is never
        // read.
        return (int) AppUtility.getPercentage(scoreDistribution.getPassCount() + scoreDistribution.getFailCount(),
                scoreDistribution.getPassCount());
    }

    public ActionDueDates getActionDueDates() {
        return actionDueDates;
    }

    public void setActionDueDates(ActionDueDates actionDueDates) {
        this.actionDueDates = actionDueDates;
    }

    public ArrayList<ActionPerAssignee> getActionPerAssigneeList() {
        return actionPerAssigneeList;
    }

    public void setActionPerAssigneeList(ArrayList<ActionPerAssignee> actionPerAssigneeList) {
        this.actionPerAssigneeList = actionPerAssigneeList;
    }

    public String getActionRequiredCount() {
        return actionRequiredCount;
    }

    public void setActionRequiredCount(String actionRequiredCount) {
        this.actionRequiredCount = actionRequiredCount;
    }


    public ArrayList<InspectionCheckListItemAuditor> getAuditorList() {
        return auditorList;
    }

    public void setAuditorList(ArrayList<InspectionCheckListItemAuditor> auditorList) {
        this.auditorList = auditorList;
    }

    public ArrayList<InspectionAssignee> getAssigneeList() {
        return assigneeList;
    }

    public void setAssigneeList(ArrayList<InspectionAssignee> assigneeList) {
        this.assigneeList = assigneeList;
    }

    public ArrayList<InspectionChecklistItem> getChecklistItemList() {
        return checklistItemList;
    }

    public void setChecklistItemList(ArrayList<InspectionChecklistItem> checklistItemList) {
        this.checklistItemList = checklistItemList;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getJobReference() {
        return jobReference;
    }

    public void setJobReference(String jobReference) {
        this.jobReference = jobReference;
    }

    public String getInspectionDate() {
        return inspectionDate;
    }

    public void setInspectionDate(String inspectionDate) {
        this.inspectionDate = inspectionDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAuditManager() {
        return auditManager;
    }

    public void setAuditManager(String auditManager) {
        this.auditManager = auditManager;
    }

    public String getAuditCompany() {
        return auditCompany;
    }

    public void setAuditCompany(String auditCompany) {
        this.auditCompany = auditCompany;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLocationMap() {
        return locationMap;
    }

    public void setLocationMap(String locationMap) {
        this.locationMap = locationMap;
    }

    public String getSitePhoto() {
        return sitePhoto;
    }

    public void setSitePhoto(String sitePhoto) {
        this.sitePhoto = sitePhoto;
    }

    public String getTemplateComment() {
        return templateComment;
    }

    public void setTemplateComment(String templateComment) {
        this.templateComment = templateComment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSiteImageCreatedAt() {
        return siteImageCreatedAt;
    }

    public void setSiteImageCreatedAt(String siteImageCreatedAt) {
        this.siteImageCreatedAt = siteImageCreatedAt;
    }

    public String getMapImageCreatedAt() {
        return mapImageCreatedAt;
    }

    public void setMapImageCreatedAt(String mapImageCreatedAt) {
        this.mapImageCreatedAt = mapImageCreatedAt;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getClientCompany() {
        return clientCompany;
    }

    public void setClientCompany(String clientCompany) {
        this.clientCompany = clientCompany;
    }
}
