/*
 * Holds one action raised against a checklist item as a bean whose accessors do no checks. It
 * records a title, an assignee, a due date, a completion flag and a comment. The inspection, item
 * and parent ids tie it to the rows above it, and the dates are text.
 */
package com.lorbenex.admin.onsitechecklist.models;

import java.io.Serializable;

/**
 * One row of inspection_checklist_item_action. Travels as the "item_action_model" extra.
 */
public class InspectionChecklistItemAction implements Serializable {
    /**
     * Boxed, so null until set.
     */
    private Integer id;
    private int inspectionId;
    /**
     * Boxed, so it can be null, while inspectionItemParentId is an int that reads 0 when unset.
     */
    private Integer inspectionItemId;
    private int inspectionItemParentId;
    private String actionTitle;
    /**
     * Column assigne_name (spelled that way): an assignee name or "Unassigned".
     */
    private String assigneName;
    /**
     * "yyyy-MM-dd" or "No Due Date".
     */
    private String dueDate;
    /**
     * Primitive because callers negate it directly.
     */
    private boolean isCompleted;
    /**
     * Free text; null until set.
     */
    private String actionComment;
    /**
     * The created, updated and deleted times are strings passed through unchanged.
     */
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

    public int getInspectionItemParentId() {
        return inspectionItemParentId;
    }

    public void setInspectionItemParentId(int inspectionItemParentId) {
        this.inspectionItemParentId = inspectionItemParentId;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getAssigneName() {
        return assigneName;
    }

    public void setAssigneName(String assigneName) {
        // Stored as given; the "Unassigned" text is not supplied here, so a null name stays null.
        this.assigneName = assigneName;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        // No format check, so a value other than a date or "No Due Date" is kept as is.
        this.dueDate = dueDate;
    }

    public boolean getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(boolean isCompleted) {
        // Plain boolean, so a new action starts as not completed.
        this.isCompleted = isCompleted;
    }

    public String getActionComment() {
        return actionComment;
    }

    public void setActionComment(String actionComment) {
        this.actionComment = actionComment;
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
