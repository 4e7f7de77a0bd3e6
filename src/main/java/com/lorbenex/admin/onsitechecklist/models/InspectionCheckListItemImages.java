/*
 * Holds one image attached to an inspection as a plain bean with no logic in its accessors. It
 * records its own row id, the owning inspection and, optionally, a checklist item.
 */
package com.lorbenex.admin.onsitechecklist.models;

import java.io.Serializable;

/**
 * One row of inspection_checklist_item_images.
 */
public class InspectionCheckListItemImages implements Serializable {
    /**
     * Boxed like inspectionItemId, so both can be null; inspectionId is an int and reads 0 when
     * unset.
     */
    private Integer id;
    private int inspectionId;
    /**
     * Boxed, so an image can carry no item id at all.
     */
    private Integer inspectionItemId;
    /**
     * File name relative to AppUtility.getExternFileDirectory.
     */
    private String inspectionImage;
    /**
     * Kept apart from createdAt, so the picture's own time can differ from the row's creation
     * time.
     */
    private String imageCreatedAt;
    private String createdAt;
    private String updatedAt;
    private String deletedAt;
    /**
     * Primitive so it is never null when passed to ContentValues.put.
     */
    private boolean isDeleted;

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

    public Integer getInspectionItemId() {
        return inspectionItemId;
    }

    public void setInspectionItemId(Integer inspectionItemId) {
        this.inspectionItemId = inspectionItemId;
    }

    public String getInspectionImage() {
        return inspectionImage;
    }

    public void setInspectionImage(String inspectionImage) {
        // Stores the name as given; building the full path is left to the caller.
        this.inspectionImage = inspectionImage;
    }

    public String getImageCreatedAt() {
        return imageCreatedAt;
    }

    public void setImageCreatedAt(String imageCreatedAt) {
        this.imageCreatedAt = imageCreatedAt;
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

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
