package com.lorbenex.admin.onsitechecklist.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of the template table, plus its top-level categories. Serializable so it can travel as
 * the "template_model" extra; the nested categories and tests are Serializable as well.
 * Only the fields marked with Expose are read from and written to template JSON.
 */
public class Template implements Serializable {
    private Integer id;
    /**
     * DefaultTemplateService accepts an asset only if its text contains "template_title".
     */
    @Expose
    @SerializedName("template_title")
    private String title;
    /**
     * DefaultTemplateService accepts an asset only if its text contains "template_reference".
     */
    @Expose
    @SerializedName("template_reference")
    private String reference;
    private String createdAt;
    private String updatedAt;
    /**
     * Primitive so it is never null when passed to ContentValues.put.
     */
    private boolean isDeleted;
    /**
     * Nothing sets it, so the template_sequence column is written as null.
     */
    private Integer templateSequence;
    /**
     * Computed when the list is loaded; no column.
     */
    private int categoryCount;
    /**
     * Computed when the list is loaded; no column.
     */
    private int testCount;
    @Expose
    @SerializedName("categories")
    private ArrayList<TemplateCategory> templateCategories;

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

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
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

    public Integer getTemplateSequence() {
        return templateSequence;
    }

    public int getCategoryCount() {
        return categoryCount;
    }

    public void setCategoryCount(int categoryCount) {
        this.categoryCount = categoryCount;
    }

    public int getTestCount() {
        return testCount;
    }

    public void setTestCount(int testCount) {
        this.testCount = testCount;
    }

    public ArrayList<TemplateCategory> getTemplateCategories() {
        return templateCategories;
    }

    public void setTemplateCategories(ArrayList<TemplateCategory> templateCategories) {
        this.templateCategories = templateCategories;
    }
}
