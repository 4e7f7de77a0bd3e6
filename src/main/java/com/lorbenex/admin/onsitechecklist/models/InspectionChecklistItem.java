/*
 * Models both levels of a checklist in one class, since categories and tests share the same
 * columns. An item can also carry its actions, its images and its child items in three lists. The
 * stored fields mirror the table, while the percentage and action text fields are filled in when
 * items are loaded.
 */
package com.lorbenex.admin.onsitechecklist.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of inspection_checklist_item: a category (isParent, parentId 0) or a test under one.
 * Travels as the "sub_category_model" extra, so its lists hold Serializable elements only.
 */
public class InspectionChecklistItem implements Serializable {
    /**
     * Boxed, so null until the row id is set.
     */
    private Integer id;
    private int inspectionId;
    private String inspectionTitle;
    /**
     * Primitive because callers test it directly in an if statement.
     */
    private boolean isParent;
    /**
     * Defaults to 0 when not set.
     */
    private int itemSequence;
    /**
     * 0 none, 1 pass, 2 fail, 3 N/A.
     */
    private int status;
    private String comments;
    /**
     * 0 for a category, otherwise the category's row id.
     */
    private int parentId;
    /**
     * The four dates are plain strings; nothing here parses them.
     */
    private String createdAt;
    private String updatedAt;
    private String deletedAt;
    /**
     * Primitive so it is never null when passed to ContentValues.put.
     */
    private boolean isDeleted;

    // Computed when loaded; no columns.
    private String actionRequiredByCategory;
    /**
     * Plain int, so it reads 0 until set while completedTestPercentage stays null; a 0 here cannot
     * be told apart from an unset value.
     */
    private int categoryTotalPassPercentage;
    /**
     * Null until set, and callers check for null.
     */
    private Integer completedTestPercentage;

    /**
     * The three lists are null until set, and the getters return the stored list itself, so
     * changes made through a getter change this item.
     */
    private ArrayList<InspectionChecklistItemAction> actionList;
    private ArrayList<InspectionCheckListItemImages> itemImageList;
    /**
     * Holds items of this same class, so a category can nest its child items.
     */
    private ArrayList<InspectionChecklistItem> subCategoryList;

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

    public String getInspectionTitle() {
        return inspectionTitle;
    }

    public void setInspectionTitle(String inspectionTitle) {
        this.inspectionTitle = inspectionTitle;
    }

    public boolean getIsParent() {
        return isParent;
    }

    public void setIsParent(boolean isParent) {
        this.isParent = isParent;
    }

    public int getItemSequence() {
        return itemSequence;
    }

    public void setItemSequence(int itemSequence) {
        this.itemSequence = itemSequence;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Stored without a range check, so values outside 0 to 3 pass through unchanged.
        this.status = status;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        // Not checked against isParent; keeping a category at 0 and a child at its category's id
        // is up to the caller.
        this.parentId = parentId;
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

    public String getActionRequiredByCategory() {
        return actionRequiredByCategory;
    }

    public void setActionRequiredByCategory(String actionRequiredByCategory) {
        this.actionRequiredByCategory = actionRequiredByCategory;
    }

    public int getCategoryTotalPassPercentage() {
        return categoryTotalPassPercentage;
    }

    public void setCategoryTotalPassPercentage(int categoryTotalPassPercentage) {
        this.categoryTotalPassPercentage = categoryTotalPassPercentage;
    }

    public Integer getCompletedTestPercentage() {
        return completedTestPercentage;
    }

    public void setCompletedTestPercentage(Integer completedTestPercentage) {
        this.completedTestPercentage = completedTestPercentage;
    }

    public ArrayList<InspectionChecklistItemAction> getActionList() {
        return actionList;
    }

    public void setActionList(ArrayList<InspectionChecklistItemAction> actionList) {
        this.actionList = actionList;
    }

    public ArrayList<InspectionCheckListItemImages> getItemImageList() {
        return itemImageList;
    }

    public void setItemImageList(ArrayList<InspectionCheckListItemImages> itemImageList) {
        this.itemImageList = itemImageList;
    }

    public ArrayList<InspectionChecklistItem> getSubCategoryList() {
        return subCategoryList;
    }

    public void setSubCategoryList(ArrayList<InspectionChecklistItem> subCategoryList) {
        // The list is stored as passed, not copied.
        this.subCategoryList = subCategoryList;
    }
}
