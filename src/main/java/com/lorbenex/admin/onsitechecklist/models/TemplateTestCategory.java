package com.lorbenex.admin.onsitechecklist.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A test row of the template_category table; parentId holds its category's row id as text.
 * Only title is part of template JSON.
 */
public class TemplateTestCategory implements Serializable {
    private Integer id;
    @Expose
    @SerializedName("title")
    private String title;
    private String createdAt;
    private String updatedAt;
    private int categorySequence;
    private String parentId;
    /**
     * Stored in a VARCHAR column, so kept as text.
     */
    private String templateId;
    /**
     * Primitive so it is never null when passed to ContentValues.put.
     */
    private boolean isDeleted;
    /**
     * No column; only carried over when a test is copied.
     */
    private Integer testStatus;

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

    public void setCategorySequence(int categorySequence) {
        this.categorySequence = categorySequence;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Integer getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(Integer testStatus) {
        this.testStatus = testStatus;
    }
}
