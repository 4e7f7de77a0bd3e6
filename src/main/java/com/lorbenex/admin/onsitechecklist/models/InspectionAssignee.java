package com.lorbenex.admin.onsitechecklist.models;

import java.io.Serializable;

/**
 * One row of inspection_assignee. Note the update column is named update_at.
 */
public class InspectionAssignee implements Serializable {
    private Integer id;
    private int inspectionId;
    private String name;
    private String createDate;
    /**
     * Column update_at.
     */
    private String updatedAt;
    private String deletedAt;
    /**
     * Primitive so it is never null when passed to ContentValues.put.
     */
    private boolean isDeleted;

    public Integer getId() {
        return id;
    }

    /**
     * Takes a long because one caller passes the row id returned by the insert unchanged.
     */
    public void setId(long id) {
        this.id = (int) id;
    }

    public int getInspectionId() {
        return inspectionId;
    }

    public void setInspectionId(int inspectionId) {
        this.inspectionId = inspectionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
