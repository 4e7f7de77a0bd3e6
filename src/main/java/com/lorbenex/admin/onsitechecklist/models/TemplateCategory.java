package com.lorbenex.admin.onsitechecklist.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A top-level row of the template_category table (parent_id "0") with the tests under it.
 * Only title and categoryTests are part of template JSON.
 */
public class TemplateCategory implements Serializable {
    private Integer id;
    /**
     * Stored in a VARCHAR column, so kept as text.
     */
    private String templateId;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Always "0" for a category.
     */
    private String parentId;
    private String createdAt;
    private String updatedAt;
    /**
     * Primitive so it is never null when passed to ContentValues.put.
     */
    private boolean isDeleted;
    private int categorySequence;
    /**
     * Computed when loaded; no column. Null until set, and callers check for null.
     */
    private Integer testCount;
    @Expose
    @SerializedName("tests")
    private ArrayList<TemplateTestCategory> categoryTests;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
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

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getCategorySequence() {
        return categorySequence;
    }

    public void setCategorySequence(int categorySequence) {
        this.categorySequence = categorySequence;
    }

    public Integer getTestCount() {
        return testCount;
    }

    public void setTestCount(Integer testCount) {
        this.testCount = testCount;
    }

    public ArrayList<TemplateTestCategory> getCategoryTests() {
        return categoryTests;
    }

    public void setCategoryTests(ArrayList<TemplateTestCategory> categoryTests) {
        this.categoryTests = categoryTests;
    }
}
