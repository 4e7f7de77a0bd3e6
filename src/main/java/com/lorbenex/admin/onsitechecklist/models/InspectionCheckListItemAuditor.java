/*
 * Holds one auditor sign-off for an inspection as a plain bean: each field has a matching getter
 * and setter with no checks or conversion. The signature is kept as a file name, and the dates as
 * text whose format is not fixed here.
 */
package com.lorbenex.admin.onsitechecklist.models;

import java.io.Serializable;

/**
 * One row of inspection_checklist_item_auditor. Travels as the "item_auditor_model" extra.
 */
public class InspectionCheckListItemAuditor implements Serializable {
    /**
     * Boxed, so it stays null until set, unlike the int inspectionId, which defaults to 0.
     */
    private Integer id;
    private int inspectionId;
    /**
     * File name relative to AppUtility.getExternFileDirectory.
     */
    private String signature;
    /**
     * Free text; nothing here parses or validates it.
     */
    private String date;
    private String auditorName;
    /**
     * Column auditor_possition (spelled that way).
     */
    private String auditorPossition;
    /**
     * createdAt, updatedAt and deletedAt are plain strings passed in and out unchanged.
     */
    private String createdAt;
    private String updatedAt;
    private String deletedAt;
    /**
     * Stored apart from createdAt, so the signature image time can differ from the row's creation
     * time.
     */
    private String imageCreatedAt;
    /**
     * Primitive so it is never null when passed to ContentValues.put.
     */
    private boolean isDeleted;

    /**
     * Returns null for an auditor whose id was never set.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public int getInspectionId() {
        return inspectionId;
    }

    public void setInspectionId(int inspectionId) {
        this.inspectionId = inspectionId;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAuditorName() {
        return auditorName;
    }

    public void setAuditorName(String auditorName) {
        this.auditorName = auditorName;
    }

    public String getAuditorPossition() {
        return auditorPossition;
    }

    public void setAuditorPossition(String auditorPossition) {
        this.auditorPossition = auditorPossition;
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

    public String getImageCreatedAt() {
        return imageCreatedAt;
    }

    public void setImageCreatedAt(String imageCreatedAt) {
        this.imageCreatedAt = imageCreatedAt;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
