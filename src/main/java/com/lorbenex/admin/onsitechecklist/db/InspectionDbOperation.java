/*
 * Stores and reads inspections in a local SQLite database, along with their assignees, a two-level
 * tree of checklist items, item actions, item images and auditors, all through one open helper.
 * Deletion is soft: rows get is_deleted set and a deleted_at time, and the inspection list and
 * every child-table query filter on is_deleted=0, while the by-id inspection readers do not.
 * getInspection assembles the full object by calling the item, action, image, auditor and
 * statistic readers in turn. duplicateInspection and copyInspectionCategories feed that assembled
 * tree back through the add methods, inserting each parent before its children so the children can
 * point at the parent's new row id. Most methods catch and print any exception and return their
 * default result, but the item, action, image and auditor add methods let exceptions reach the
 * caller.
 */
package com.lorbenex.admin.onsitechecklist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lorbenex.admin.onsitechecklist.models.ActionDueDates;
import com.lorbenex.admin.onsitechecklist.models.ActionPerAssignee;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionAssignee;
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemAuditor;
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemImages;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItemAction;
import com.lorbenex.admin.onsitechecklist.models.ReportSettingModel;
import com.lorbenex.admin.onsitechecklist.models.ScoreDistribution;
import com.lorbenex.admin.onsitechecklist.models.TestCompletion;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps one AppSqliteOpenHelper per instance and asks it for a database handle inside each method
 * rather than holding one open; the write methods close the handle they obtained before returning,
 * while the readers leave theirs open.
 */
public class InspectionDbOperation {
    /**
     * Tag used by Log.i in the two assignee delete methods and the two category title updates; the
     * sequence lookup and the due-date breakdown log under their own literal tags instead.
     */
    private final String LOG = "InspectionDbOperation";
    /**
     * Created once in the constructor from the caller's Context; every query, insert and update
     * below obtains its SQLiteDatabase from this helper at the moment it runs.
     */
    private AppSqliteOpenHelper sqliteOpenHelper;

    /**
     * Only builds the helper; each method below requests its own readable or writable handle from
     * it when called.
     */
    public InspectionDbOperation(Context mContext) {
        sqliteOpenHelper = new AppSqliteOpenHelper(mContext);
    }

    /*Insert Inspection*/
    public long addInspection(Inspection inspection) {
        // Inserts one inspection row built from every header field of the model and returns its
        // id. The result stays 0 if anything throws before or during the insert, while
        // SQLiteDatabase.insert itself returns -1 when SQLite rejects the row, so a caller sees 0
        // for an exception, -1 for a rejected row, or the new row id otherwise.
        long inspectionId = 0;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // tittle and audit_manage are the exact column names every reader in this class also
            // looks up with getColumnIndex, so renaming one here must be matched in all the
            // queries and readers, or the value lands in a column nothing reads back.
            values.put("tittle", inspection.getTitle());
            values.put("job_reference", inspection.getJobReference());
            values.put("inspection_date", inspection.getInspectionDate());
            values.put("address", inspection.getAddress());
            values.put("audit_manage", inspection.getAuditManager());
            values.put("audit_company", inspection.getAuditCompany());
            values.put("client_company", inspection.getClientCompany());
            values.put("contact", inspection.getContact());
            values.put("location_map", inspection.getLocationMap());
            values.put("site_photo", inspection.getSitePhoto());
            values.put("template_comment", inspection.getTemplateComment());
            values.put("created_at", inspection.getCreatedAt());
            values.put("deleted_at", inspection.getDeletedAt());
            values.put("updated_at", inspection.getUpdatedAt());
            // The flag is stored as the model returns it; the readers later treat a row as deleted
            // only when this column reads back as the text 1, and the list queries keep only rows
            // where it equals 0.
            values.put("is_deleted", inspection.getIsDeleted());
            values.put("template_name", inspection.getTemplateName());
            values.put("latitude", inspection.getLatitude());
            values.put("longitude", inspection.getLongitude());
            values.put("siteImage_created_at", inspection.getSiteImageCreatedAt());
            values.put("mapImage_created_at", inspection.getMapImageCreatedAt());
            inspectionId = db.insert("inspection", null, values);
            // Closing releases the handle this call obtained; the next method call asks the helper
            // for a handle again.
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inspectionId;
    }


    /*Fetch all inspection from database*/
    public ArrayList<Inspection> getAllInspectionFromDB(String sort_by_key) {
        // Returns the live inspections in the order picked by sort_by_key. The list is created up
        // front and returned on every path, so callers get an empty list, never null, when there
        // are no rows or the query fails.
        ArrayList<Inspection> inspectionList = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = null;
            // Each key changes only the ORDER BY clause; all five keep soft-deleted rows out with
            // is_deleted=0. A key outside these five leaves query null, so rawQuery fails and the
            // catch hands back the empty list; a null key throws inside the switch itself, with
            // the same outcome.
            switch (sort_by_key) {
                case "sort_by_alphabetic":
                    // COLLATE NOCASE makes the title and reference sorts ignore ASCII letter case,
                    // so "alpha" and "Alpha" sort next to each other; the date, update and id
                    // orders compare the stored values as they are.
                    query = " select * from inspection WHERE is_deleted=0 ORDER BY tittle COLLATE NOCASE ASC";
                    break;
                case "sort_by_created_date":
                    query = " select * from inspection WHERE is_deleted=0 ORDER BY inspection_date DESC";
                    break;
                case "sort_by_last_update":
                    query = " select * from inspection WHERE is_deleted=0 ORDER BY updated_at DESC";
                    break;
                case "sort_by_reference":
                    query = " select * from inspection WHERE is_deleted=0 ORDER BY job_reference COLLATE NOCASE ASC";
                    break;
                case "sort_by_id":
                    query = " select * from inspection WHERE is_deleted=0 ORDER BY id DESC";
                    break;
            }
            cur = db.rawQuery(query, null);
            // Checking getCount() before the do-while matters because the loop body reads a row
            // before it ever tests moveToNext, so an empty cursor must never reach it; moveToFirst
            // is tested as well.
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        Inspection inspection = new Inspection();
                        inspection.setId(cur.getInt(cur.getColumnIndex("id")));
                        inspection.setTitle(cur.getString(cur.getColumnIndex("tittle")));
                        inspection.setJobReference(cur.getString(cur.getColumnIndex("job_reference")));
                        inspection.setInspectionDate(cur.getString(cur.getColumnIndex("inspection_date")));
                        inspection.setAddress(cur.getString(cur.getColumnIndex("address")));
                        inspection.setAuditManager(cur.getString(cur.getColumnIndex("audit_manage")));
                        inspection.setAuditCompany(cur.getString(cur.getColumnIndex("audit_company")));
                        inspection.setClientCompany(cur.getString(cur.getColumnIndex("client_company")));
                        inspection.setContact(cur.getString(cur.getColumnIndex("contact")));
                        inspection.setLocationMap(cur.getString(cur.getColumnIndex("location_map")));
                        inspection.setSitePhoto(cur.getString(cur.getColumnIndex("site_photo")));
                        inspection.setTemplateComment(cur.getString(cur.getColumnIndex("template_comment")));
                        inspection.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                        inspection.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                        // The flag is read as text: null, an empty value or anything other than 1
                        // becomes false, so the model says deleted only when the stored value
                        // reads back as 1.
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            inspection.setIsDeleted(false);
                        } else {
                            inspection.setIsDeleted(true);
                        }
                        inspection.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        inspection.setTemplateName(cur.getString(cur.getColumnIndex("template_name")));
                        inspection.setLatitude(cur.getString(cur.getColumnIndex("latitude")));
                        inspection.setLongitude(cur.getString(cur.getColumnIndex("longitude")));
                        inspection.setSiteImageCreatedAt(cur.getString(cur.getColumnIndex("siteImage_created_at")));
                        inspection.setMapImageCreatedAt(cur.getString(cur.getColumnIndex("mapImage_created_at")));
                        inspectionList.add(inspection);
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            // Any exception is printed and the rows gathered so far are returned, so a failure
            // while reading the fifth row yields a list holding the first four inspections.
            e.printStackTrace();
        } finally {
            // This close runs on every path, including an exception thrown in the middle of the
            // row loop, so the cursor is released even then; the earlier close calls cover the
            // normal path.
            if (cur != null) {
                cur.close();
            }
        }
        return inspectionList;
    }

    /**
     * Overwrites the editable header columns of one row, chosen by the separate inspectionId
     * argument rather than by inspection.getId(). template_comment, created_at, deleted_at,
     * is_deleted and template_name keep their stored values. Nothing is returned, so an id that
     * matches no row simply updates zero rows without any error.
     */
    public void updateInspectionReferenceDetail(Inspection inspection, long inspectionId) {
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("tittle", inspection.getTitle());
            values.put("job_reference", inspection.getJobReference());
            values.put("inspection_date", inspection.getInspectionDate());
            values.put("address", inspection.getAddress());
            values.put("audit_manage", inspection.getAuditManager());
            values.put("audit_company", inspection.getAuditCompany());
            values.put("updated_at", inspection.getUpdatedAt());

            values.put("contact", inspection.getContact());
            values.put("site_photo", inspection.getSitePhoto());
            values.put("siteImage_created_at", inspection.getSiteImageCreatedAt());

            values.put("location_map", inspection.getLocationMap());
            values.put("latitude", inspection.getLatitude());
            values.put("longitude", inspection.getLongitude());
            values.put("mapImage_created_at", inspection.getMapImageCreatedAt());
            values.put("client_company", inspection.getClientCompany());
            db.update("inspection", values, "id = ?", new String[]{String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Update Inspection Report info*/
    public void updateInspectionReportInfo(Inspection inspection) {
        // Changes only the audit manager, audit company and client company columns, picking the
        // row by the model's own id, so the model must carry the id of an existing row; updated_at
        // is not touched by this update.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("audit_manage", inspection.getAuditManager());
            values.put("audit_company", inspection.getAuditCompany());
            values.put("client_company", inspection.getClientCompany());
            db.update("inspection", values, "id = ?", new String[]{String.valueOf(inspection.getId())});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Update Inspection Comment*/
    public void updateInspectionCommentDetail(Inspection inspection, long inspectionId) {
        // Writes the template comment and the caller-supplied updated_at to the row given by
        // inspectionId; the model's own id plays no part in choosing the row.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("template_comment", inspection.getTemplateComment());
            values.put("updated_at", inspection.getUpdatedAt());
            db.update("inspection", values, "id = ?", new String[]{String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*Fetch inspection from database*/
    public Inspection getInspection(String inspectionId) {
        // Loads one inspection with all its aggregates and the full checklist tree. mInspection
        // stays null unless the id matches a row, so callers must check for null; is_deleted is
        // not filtered here, so a soft-deleted inspection is still returned, with isDeleted true.
        Inspection mInspection = null;
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            // inspectionId is spliced into the SQL unquoted, so it must be the plain numeric id
            // text; the same string is then handed to every helper call below.
            String query = " select * from inspection" +
                    " WHERE id=" + inspectionId;
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    Inspection inspection = new Inspection();
                    // mInspection is assigned before any field is filled, so an exception later in
                    // this block, for example from date parsing inside the due-date breakdown,
                    // returns a partially populated object rather than null.
                    mInspection = inspection;
                    inspection.setId(cur.getInt(cur.getColumnIndex("id")));
                    inspection.setTitle(cur.getString(cur.getColumnIndex("tittle")));
                    inspection.setJobReference(cur.getString(cur.getColumnIndex("job_reference")));
                    inspection.setInspectionDate(cur.getString(cur.getColumnIndex("inspection_date")));
                    inspection.setAddress(cur.getString(cur.getColumnIndex("address")));
                    inspection.setAuditManager(cur.getString(cur.getColumnIndex("audit_manage")));
                    inspection.setAuditCompany(cur.getString(cur.getColumnIndex("audit_company")));
                    inspection.setClientCompany(cur.getString(cur.getColumnIndex("client_company")));
                    inspection.setContact(cur.getString(cur.getColumnIndex("contact")));
                    inspection.setLocationMap(cur.getString(cur.getColumnIndex("location_map")));
                    inspection.setSitePhoto(cur.getString(cur.getColumnIndex("site_photo")));
                    inspection.setTemplateComment(cur.getString(cur.getColumnIndex("template_comment")));
                    inspection.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                    inspection.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                    String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                    if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                        inspection.setIsDeleted(false);
                    } else {
                        inspection.setIsDeleted(true);
                    }
                    inspection.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                    inspection.setTemplateName(cur.getString(cur.getColumnIndex("template_name")));
                    inspection.setLatitude(cur.getString(cur.getColumnIndex("latitude")));
                    inspection.setLongitude(cur.getString(cur.getColumnIndex("longitude")));
                    inspection.setSiteImageCreatedAt(cur.getString(cur.getColumnIndex("siteImage_created_at")));
                    inspection.setMapImageCreatedAt(cur.getString(cur.getColumnIndex("mapImage_created_at")));
                    // From here on each value comes from its own helper query keyed on
                    // inspectionId alone, not on this cursor, so these calls do not depend on the
                    // header fields read above.
                    TestCompletion completion = getCheckListCompletion(inspectionId);
                    inspection.setTestCompletion(completion);
                    ScoreDistribution scoreDistribution = getScoreDistributionDetail(inspectionId);
                    inspection.setScoreDistribution(scoreDistribution);
                    // The open-action count is stored as text by appending it to an empty string,
                    // so a count of 3 becomes "3".
                    String actionCount = getAllActionRequiredCount(inspectionId) + "";
                    inspection.setActionRequiredCount(actionCount);
                    ArrayList<ActionPerAssignee> actionPerAssignee = getActionPerAssignee(inspectionId);
                    inspection.setActionPerAssigneeList(actionPerAssignee);
                    ActionDueDates actionDueDates = getActionDueDates(inspectionId);
                    inspection.setActionDueDates(actionDueDates);
                    // getInspectionAssignees returns null rather than an empty list when the
                    // inspection has no live assignees, so the model's assignee list can be null
                    // after this.
                    ArrayList<InspectionAssignee> assignees = getInspectionAssignees(inspectionId);
                    inspection.setAssigneeList(assignees);
                    ArrayList<InspectionCheckListItemAuditor> itemAuditors = getAllInspectionAuditor(inspectionId);
                    inspection.setAuditorList(itemAuditors);
                    // Parent id text "0" selects the top-level categories; the loop below fetches
                    // each category's children, so the tree is exactly two levels deep and rows
                    // nested any deeper are not loaded.
                    ArrayList<InspectionChecklistItem> itemList = getAllInspectionCheckListItem(inspectionId, "0");
                    if (itemList != null && itemList.size() > 0) {
                        for (int i = 0; i < itemList.size(); i++) {
                            InspectionChecklistItem mItem = itemList.get(i);
                            ArrayList<InspectionChecklistItem> subItemList = getAllInspectionCheckListItem(inspectionId, mItem.getId() + "");
                            mItem.setSubCategoryList(subItemList);
                            itemList.set(i, mItem);
                        }
                    }
                    inspection.setChecklistItemList(itemList);
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return mInspection;
    }


    /*Fetch inspection reference detail from database*/
    public Inspection getInspectionReferenceDetail(String inspectionId) {
        // Reads only the header columns of one inspection, with no aggregates, no checklist tree
        // and no is_deleted parsing, so the model's isDeleted keeps its default; it returns null
        // when no row matches and costs a single query.
        Inspection mInspection = null;
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = " select * from inspection" +
                    " WHERE id=" + inspectionId;
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    Inspection inspection = new Inspection();
                    mInspection = inspection;
                    inspection.setId(cur.getInt(cur.getColumnIndex("id")));
                    inspection.setTitle(cur.getString(cur.getColumnIndex("tittle")));
                    inspection.setJobReference(cur.getString(cur.getColumnIndex("job_reference")));
                    inspection.setInspectionDate(cur.getString(cur.getColumnIndex("inspection_date")));
                    inspection.setAddress(cur.getString(cur.getColumnIndex("address")));
                    inspection.setAuditManager(cur.getString(cur.getColumnIndex("audit_manage")));
                    inspection.setAuditCompany(cur.getString(cur.getColumnIndex("audit_company")));
                    inspection.setClientCompany(cur.getString(cur.getColumnIndex("client_company")));
                    inspection.setContact(cur.getString(cur.getColumnIndex("contact")));
                    inspection.setLocationMap(cur.getString(cur.getColumnIndex("location_map")));
                    inspection.setSitePhoto(cur.getString(cur.getColumnIndex("site_photo")));
                    inspection.setTemplateComment(cur.getString(cur.getColumnIndex("template_comment")));
                    inspection.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                    inspection.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                    inspection.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                    inspection.setTemplateName(cur.getString(cur.getColumnIndex("template_name")));
                    inspection.setLatitude(cur.getString(cur.getColumnIndex("latitude")));
                    inspection.setLongitude(cur.getString(cur.getColumnIndex("longitude")));
                    inspection.setSiteImageCreatedAt(cur.getString(cur.getColumnIndex("siteImage_created_at")));
                    inspection.setMapImageCreatedAt(cur.getString(cur.getColumnIndex("mapImage_created_at")));
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return mInspection;
    }


    /**
     * Returns the raw stored inspection_date, or an empty string when no row matches or the read
     * fails; getDueDateRanges relies on that empty result to skip date parsing.
     */
    public String getInspectionDate(String inspectionId) {
        String inspectionDate = "";
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = " select * from inspection" +
                    " WHERE id=" + inspectionId;
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    inspectionDate = cur.getString(cur.getColumnIndex("inspection_date"));
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return inspectionDate;
    }

    /**
     * Same single-row lookup as getInspectionDate but returns created_at, with the same
     * empty-string default when the row is missing or the query fails.
     */
    public String getInspectionCreatedDate(String inspectionId) {
        String inspectionDate = "";
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = " select * from inspection" +
                    " WHERE id=" + inspectionId;
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    inspectionDate = cur.getString(cur.getColumnIndex("created_at"));
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return inspectionDate;
    }

    /*Fetch inspection from database filtered by the report settings*/
    public Inspection getInspection(String inspectionId, ReportSettingModel mReportSettingModel) {
        // Report variant of getInspection: the header and checklist tree are built the same way,
        // but the open-action count is limited to the report's due-date range, and each category's
        // children come from the settings-aware overload, which drops actions outside the range or
        // whose assignee is not checked. Assignees and the per-assignee and due-date breakdowns
        // are not loaded, so those model fields stay unset. With a null settings object the count
        // is unfiltered, while every child's action list comes back empty.
        Inspection mInspection = null;
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = " select * from inspection" +
                    " WHERE id=" + inspectionId;
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    Inspection inspection = new Inspection();
                    mInspection = inspection;
                    inspection.setId(cur.getInt(cur.getColumnIndex("id")));
                    inspection.setTitle(cur.getString(cur.getColumnIndex("tittle")));
                    inspection.setJobReference(cur.getString(cur.getColumnIndex("job_reference")));
                    inspection.setInspectionDate(cur.getString(cur.getColumnIndex("inspection_date")));
                    inspection.setAddress(cur.getString(cur.getColumnIndex("address")));
                    inspection.setAuditManager(cur.getString(cur.getColumnIndex("audit_manage")));
                    inspection.setAuditCompany(cur.getString(cur.getColumnIndex("audit_company")));
                    inspection.setClientCompany(cur.getString(cur.getColumnIndex("client_company")));
                    inspection.setContact(cur.getString(cur.getColumnIndex("contact")));
                    inspection.setLocationMap(cur.getString(cur.getColumnIndex("location_map")));
                    inspection.setSitePhoto(cur.getString(cur.getColumnIndex("site_photo")));
                    inspection.setTemplateComment(cur.getString(cur.getColumnIndex("template_comment")));
                    inspection.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                    inspection.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                    String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                    if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                        inspection.setIsDeleted(false);
                    } else {
                        inspection.setIsDeleted(true);
                    }
                    inspection.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                    inspection.setTemplateName(cur.getString(cur.getColumnIndex("template_name")));
                    inspection.setLatitude(cur.getString(cur.getColumnIndex("latitude")));
                    inspection.setLongitude(cur.getString(cur.getColumnIndex("longitude")));
                    inspection.setSiteImageCreatedAt(cur.getString(cur.getColumnIndex("siteImage_created_at")));
                    inspection.setMapImageCreatedAt(cur.getString(cur.getColumnIndex("mapImage_created_at")));
                    TestCompletion completion = getCheckListCompletion(inspectionId);
                    inspection.setTestCompletion(completion);
                    ScoreDistribution scoreDistribution = getScoreDistributionDetail(inspectionId);
                    inspection.setScoreDistribution(scoreDistribution);
                    String actionCount = getAllActionRequiredCount(inspectionId, mReportSettingModel) + "";
                    inspection.setActionRequiredCount(actionCount);
                    ArrayList<InspectionCheckListItemAuditor> itemAuditors = getAllInspectionAuditor(inspectionId);
                    inspection.setAuditorList(itemAuditors);
                    // Top-level categories still come from the two-argument overload, so their
                    // action counts and percentages ignore the report settings; only the children
                    // fetched in the loop below are filtered.
                    ArrayList<InspectionChecklistItem> itemList = getAllInspectionCheckListItem(inspectionId, "0");
                    if (itemList != null && itemList.size() > 0) {
                        for (int i = 0; i < itemList.size(); i++) {
                            InspectionChecklistItem mItem = itemList.get(i);
                            ArrayList<InspectionChecklistItem> subItemList = getAllInspectionCheckListItem(inspectionId, mItem.getId() + "", mReportSettingModel, inspection);
                            mItem.setSubCategoryList(subItemList);
                            itemList.set(i, mItem);
                        }
                    }
                    inspection.setChecklistItemList(itemList);
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return mInspection;
    }

    /*Score distribution*/
    private int getCheckListTestStatusCount(String inspectionId, int status) {
        // Counts the live non-parent items of the inspection whose status equals the given value,
        // by selecting the rows and reading the cursor's row count. 0 is returned both when
        // nothing matches and when the query fails, so a caller can't tell the two apart.
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            String query = " SELECT * FROM inspection_checklist_item" +
                    " WHERE inspection_id='" + inspectionId +
                    "' AND is_deleted=0 AND status=" + status +
                    " AND is_parent=0";

            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {

                if (cur.moveToFirst()) {
                    try {
                        count = cur.getCount();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }
            }

            if (cur != null) {
                cur.close();
            }
            return count;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /*Score distribution*/
    private int getCheckListTestTotalCount(String inspectionId) {
        // Counts every live non-parent item regardless of status; getCheckListCompletion uses it
        // as the denominator, so items of every status, including 0, count toward the whole.
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            String query = " SELECT * FROM inspection_checklist_item" +
                    " WHERE inspection_id='" + inspectionId +
                    "' AND is_deleted=0 AND is_parent=0";

            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {

                if (cur.moveToFirst()) {
                    try {
                        count = cur.getCount();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }
            }

            if (cur != null) {
                cur.close();
            }
            return count;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /**
     * Counts live non-parent items with status 1, 2 or 3 across the whole inspection; rows with
     * any other status, such as 0, are left out. This total is the denominator for the score
     * distribution.
     */
    private int getTotalTestStatusCount(String mInspectionId) {
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            String query = " SELECT * FROM inspection_checklist_item" +
                    " WHERE inspection_id='" + mInspectionId
                    + "' AND is_deleted=0 AND is_parent=0 AND ( status=1 OR status=2 OR status=3 )";

            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {

                if (cur.moveToFirst()) {
                    try {
                        count = cur.getCount();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }
            }

            if (cur != null) {
                cur.close();
            }
            return count;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /**
     * Same count as the one-argument version but limited to the children of one category through
     * parent_id, which is spliced in unquoted and so must be numeric text; it is the denominator
     * for the category pass percentage.
     */
    private int getTotalTestStatusCount(String mInspectionId, String parentId) {
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            String query = " SELECT * FROM inspection_checklist_item" +
                    " WHERE inspection_id='" + mInspectionId
                    + "' AND is_deleted=0 AND is_parent=0 AND parent_id=" + parentId +
                    " AND (status=1 OR status=2 OR status=3) ";

            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {

                if (cur.moveToFirst()) {
                    try {
                        count = cur.getCount();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }
            }

            if (cur != null) {
                cur.close();
            }
            return count;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /**
     * Counts every live child of one category whatever its status; it is the denominator for the
     * category completed percentage, so children still at status 0 lower that percentage.
     */
    private int getTotalTestCount(String mInspectionId, String parentId) {
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            String query = " SELECT * FROM inspection_checklist_item" +
                    " WHERE inspection_id='" + mInspectionId
                    + "' AND is_deleted=0 AND is_parent=0 AND parent_id=" + parentId + " ";

            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    try {
                        count = cur.getCount();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }
            }

            if (cur != null) {
                cur.close();
            }
            return count;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /**
     * Counts live children of one category with status 1 or 2; it is the numerator of the
     * completed percentage and, after the status-2 count is subtracted, of the pass percentage.
     */
    private int getTotalTestCompleteStatusCount(String mInspectionId, String parentId) {
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            String query = " SELECT * FROM inspection_checklist_item" +
                    " WHERE inspection_id='" + mInspectionId
                    + "' AND is_deleted=0 AND is_parent=0 AND parent_id=" + parentId +
                    " AND (status=1 OR status=2 ) ";

            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {

                if (cur.moveToFirst()) {
                    try {
                        count = cur.getCount();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }
            }

            if (cur != null) {
                cur.close();
            }
            return count;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }


    /**
     * Takes the counts for AppConstants.PASS, FAIL and N_A, one query each, all against the single
     * total from getTotalTestStatusCount. Each percentage is truncated separately by its int cast,
     * so the three need not sum to 100. With a total of 7 and a count of 4, the call is
     * getPercentage(7, 4), and any fraction in its result is dropped before it is stored.
     */
    private ScoreDistribution getScoreDistributionDetail(String inspectionId) {
        ScoreDistribution mScoreDistribution = new ScoreDistribution();
        int totalCount = getTotalTestStatusCount(inspectionId);
        int passCount = getCheckListTestStatusCount(inspectionId, AppConstants.PASS);
        mScoreDistribution.setPassCount(passCount);
        int passPercentage = (int) AppUtility.getPercentage(totalCount, passCount);
        mScoreDistribution.setPassPercentage(passPercentage);
        int failCount = getCheckListTestStatusCount(inspectionId, AppConstants.FAIL);
        mScoreDistribution.setFailCount(failCount);
        int failPercentage = (int) AppUtility.getPercentage(totalCount, failCount);
        mScoreDistribution.setFailPercentage(failPercentage);
        int NaCount = getCheckListTestStatusCount(inspectionId, AppConstants.N_A);
        mScoreDistribution.setNotApplicableCount(NaCount);
        int NaPercentage = (int) AppUtility.getPercentage(totalCount, NaCount);
        mScoreDistribution.setNotApplicablePercentage(NaPercentage);
        return mScoreDistribution;
    }

    /**
     * Copies an inspection under a new title by loading the full tree with getInspection and
     * reinserting every part with fresh ids. Each parent is inserted before its children so they
     * can point at the id it has just received. Assignees, auditors, categories and sub-items are
     * always copied; sub-item comments, actions and images depend on the three flags. An unknown
     * id makes getInspection return null, and the resulting exception is caught before anything is
     * inserted.
     */
    public void duplicateInspection(String inspectionId, String newInspectionTitle, boolean mCommentChecked, boolean
            mImagesChecked, boolean mActionChecked) {
        try {
            Inspection inspection = getInspection(inspectionId);
            inspection.setCreatedAt(AppUtility.getCurrentDateTime());
            inspection.setIsDeleted(false);
            // updated_at is reset to empty text rather than copied, and deleted_at stays as
            // loaded; every other header column, including template_comment, the photos and the
            // coordinates, carries over unchanged.
            inspection.setUpdatedAt("");
            inspection.setTitle(newInspectionTitle);
            // addInspection returns 0 on an exception and -1 on a rejected insert; either value is
            // narrowed to int and used as the new id below, so the children would be written
            // against it.
            int NewInspectionId = (int) addInspection(inspection);
            inspection.setId(NewInspectionId);

            // The loaded models are changed in place and reused as insert models: each assignee
            // keeps its name but gets the new inspection id and fresh timestamps, and is inserted
            // as a new row while the source rows stay untouched.
            ArrayList<InspectionAssignee> assigneeList = inspection.getAssigneeList();
            if (assigneeList != null && assigneeList.size() > 0) {
                for (int i = 0; i < assigneeList.size(); i++) {
                    InspectionAssignee inspectionAssignee = assigneeList.get(i);
                    inspectionAssignee.setIsDeleted(false);
                    inspectionAssignee.setDeletedAt("");
                    inspectionAssignee.setCreateDate(AppUtility.getCurrentDateTime());
                    inspectionAssignee.setUpdatedAt("");
                    inspectionAssignee.setInspectionId(inspection.getId());
                    addInspectionAssignee(inspectionAssignee);
                }
            }

            ArrayList<InspectionCheckListItemAuditor> auditorList = inspection.getAuditorList();
            if (auditorList != null && auditorList.size() > 0) {
                for (int i = 0; i < auditorList.size(); i++) {
                    InspectionCheckListItemAuditor auditor = auditorList.get(i);
                    auditor.setInspectionId(inspection.getId());
                    auditor.setCreatedAt(AppUtility.getCurrentDateTime());
                    auditor.setUpdatedAt("");
                    auditor.setIsDeleted(false);
                    auditor.setDeletedAt("");
                    addInspectionCheckListItemAuditor(auditor);
                }
            }
            // Each category is forced to parent_id 0 and is_parent true before the insert, and its
            // returned id is put on the model at once, because the children below read that new id
            // through mItem.getId().
            ArrayList<InspectionChecklistItem> itemList = inspection.getChecklistItemList();
            if (itemList != null && itemList.size() > 0) {
                for (int i = 0; i < itemList.size(); i++) {
                    InspectionChecklistItem mItem = itemList.get(i);
                    mItem.setParentId(0);
                    mItem.setInspectionId(inspection.getId());
                    mItem.setCreatedAt(AppUtility.getCurrentDateTime());
                    mItem.setUpdatedAt("");
                    mItem.setIsDeleted(false);
                    mItem.setIsParent(true);
                    int newMItemId = (int) addInspectionCheckListItem(mItem);
                    mItem.setId(newMItemId);
                    ArrayList<InspectionChecklistItem> subItemList = mItem.getSubCategoryList();
                    if (subItemList != null && subItemList.size() > 0) {
                        for (int j = 0; j < subItemList.size(); j++) {
                            InspectionChecklistItem subItem = subItemList.get(j);
                            // The child takes the new inspection id from its parent model, which
                            // was already switched above, and the parent's new row id as its
                            // parent_id.
                            subItem.setInspectionId(mItem.getInspectionId());
                            subItem.setParentId(mItem.getId());
                            subItem.setCreatedAt(AppUtility.getCurrentDateTime());
                            subItem.setIsDeleted(false);
                            subItem.setUpdatedAt("");
                            subItem.setIsDeleted(false);
                            subItem.setIsParent(false);
                            // With the comment flag off, only sub-item comments are blanked;
                            // category comments, and every item's status, sequence and title, are
                            // always copied, so a duplicate keeps the source's recorded results.
                            if (!mCommentChecked) {
                                subItem.setComments("");
                            }
                            int newSubItemId = (int) addInspectionCheckListItem(subItem);
                            subItem.setId(newSubItemId);
                            // Actions exist only on sub-items because the item reader loads them
                            // only for non-parent rows. Each one is re-pointed at the new
                            // inspection, the new sub-item and the new category id, which
                            // getActionRequiredByCategory later counts by; completion state,
                            // assignee and due date carry over.
                            if (mActionChecked) {
                                ArrayList<InspectionChecklistItemAction> actionList = subItem.getActionList();
                                if (actionList != null && actionList.size() > 0) {
                                    for (int a = 0; a < actionList.size(); a++) {
                                        InspectionChecklistItemAction action = actionList.get(a);
                                        action.setCreatedAt(AppUtility.getCurrentDateTime());
                                        action.setInspectionId(inspection.getId());
                                        action.setInspectionItemId(subItem.getId());
                                        action.setUpdatedAt("");
                                        action.setIsDeleted(false);
                                        action.setDeletedAt("");
                                        action.setInspectionItemParentId(mItem.getId());
                                        addInspectionCheckListItemAction(action);
                                    }
                                }
                            }

                            // Copied image rows keep the stored inspection_image value, so both
                            // inspections refer to the same image path rather than to a new file.
                            if (mImagesChecked) {
                                ArrayList<InspectionCheckListItemImages> imageList = subItem.getItemImageList();
                                if (imageList != null && imageList.size() > 0) {
                                    for (int image = 0; image < imageList.size(); image++) {
                                        InspectionCheckListItemImages itemimage = imageList.get(image);
                                        itemimage.setInspectionId(inspection.getId());
                                        itemimage.setInspectionItemId(subItem.getId());
                                        itemimage.setCreatedAt(AppUtility.getCurrentDateTime());
                                        itemimage.setUpdatedAt("");
                                        addInspectionCheckListItemImage(itemimage);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Soft-deletes the inspection row and then, by inspection_id, every assignee, checklist item,
     * action, auditor and image row, each through a helper with its own handle and try/catch. Each
     * update commits on its own; a helper that fails prints its error and the following ones still
     * run. Nothing is physically removed: rows stay in their tables with is_deleted set and the
     * deletion time stamped.
     */
    public void deleteInspection(String inspectionId) {
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // ContentValues keeps a Boolean, which Android stores as 1 or 0, matching the
            // is_deleted=0 filters and the readers' check for the text 1.
            values.put("is_deleted", true);
            values.put("deleted_at", AppUtility.getCurrentDateTime());
            db.update("inspection", values, "id = ?", new String[]{String.valueOf(inspectionId)});
            /*delete all assignee*/
            deleteInspectionAssignee(inspectionId);
            /*delete all checklist items and sub items*/
            deleteCheckListItem(inspectionId);
            /*Delete all action*/
            deleteItemAction(inspectionId);
            /*Delete all auditor*/
            deleteInspectionAuditor(inspectionId);
            /*Delete all images*/
            deleteInspectionCheckListItemImage(inspectionId);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Add Inspection assignees*/
    public int addInspectionAssignee(InspectionAssignee assignee) {
        // Inserts one assignee row. The result is 0 on an exception, -1 if SQLite rejects the row,
        // or the new row id narrowed to int.
        long result = 0;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("inspection_id", assignee.getInspectionId());
            values.put("name", assignee.getName());
            values.put("create_date", assignee.getCreateDate());
            values.put("deleted_at", assignee.getDeletedAt());
            values.put("update_at", assignee.getUpdatedAt());
            values.put("is_deleted", assignee.getIsDeleted());
            result = db.insert("inspection_assignee", null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (int) result;
    }


    /*Count Inspection assignees*/
    public int getAssigneeCount(String inspectionId) {
        // Counts the inspection's live assignees by the row count of a select; the id is spliced
        // in unquoted, so it must be numeric text. 0 is returned for no assignees and for a failed
        // query alike.
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = " SELECT * FROM inspection_assignee" +
                    " WHERE inspection_id=" + inspectionId + " AND is_deleted=0";
            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    count = cur.getCount();
                    cur.close();
                }
            }

            if (cur != null) {
                cur.close();
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }


    /*fetch all inspection assignees*/
    public ArrayList<InspectionAssignee> getInspectionAssignees(String inspectionId) {
        // Stays null when the inspection has no live assignee or the query fails, since the list
        // is created only once a first row is found; callers must treat null as empty.
        ArrayList<InspectionAssignee> assigneeslist = null;
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = " SELECT * FROM inspection_assignee" +
                    " WHERE inspection_id=" + inspectionId + " AND is_deleted=0";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    assigneeslist = new ArrayList<>();
                    do {
                        InspectionAssignee assignee = new InspectionAssignee();
                        assignee.setId(cur.getInt(cur.getColumnIndex("id")));
                        assignee.setInspectionId(cur.getInt(cur.getColumnIndex("inspection_id")));
                        assignee.setName(cur.getString(cur.getColumnIndex("name")));
                        assignee.setCreateDate(cur.getString(cur.getColumnIndex("create_date")));
                        assignee.setUpdatedAt(cur.getString(cur.getColumnIndex("update_at")));
                        assignee.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            assignee.setIsDeleted(false);
                        } else {
                            assignee.setIsDeleted(true);
                        }
                        assigneeslist.add(assignee);
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return assigneeslist;
    }

    /*fetch all inspection assignee names*/
    public ArrayList<String> getInspectionAssigneeNameList(String inspectionId) {
        // Same selection as getInspectionAssignees but returns only the name column in cursor
        // order, and likewise null when there are none.
        ArrayList<String> assigneeslist = null;
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = " SELECT * FROM inspection_assignee" +
                    " WHERE inspection_id=" + inspectionId + " AND is_deleted=0";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    assigneeslist = new ArrayList<>();
                    do {
                        assigneeslist.add(cur.getString(cur.getColumnIndex("name")));
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return assigneeslist;
    }

    /*Update inspection assignee*/
    public void updateAssigneeName(InspectionAssignee assignee) {
        // Renames one assignee, matched on both its id and its inspection id, and stamps update_at
        // with the current time. Existing actions keep the old text in assigne_name, because
        // nothing here touches the action table, and the per-assignee counts match actions by that
        // name text.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("name", assignee.getName());
            values.put("update_at", AppUtility.getCurrentDateTime());
            db.update("inspection_assignee", values,
                    "id = ? AND inspection_id = ? ",
                    new String[]{String.valueOf(assignee.getId()), String.valueOf(assignee.getInspectionId())});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Delete Inspection  assignee*/
    public void deleteInspectionAssignee(InspectionAssignee assignee) {
        // Writes the model's own is_deleted and deleted_at values to the row with its id, so the
        // caller must set both first; this method stamps no time of its own.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_deleted", assignee.getIsDeleted());
            values.put("deleted_at", assignee.getDeletedAt());
            db.update("inspection_assignee", values, "id = ?", new String[]{String.valueOf(assignee.getId())});
            Log.i(LOG, "Result_template_category_delete: ");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Delete inspection  assignee*/
    private void deleteInspectionAssignee(String inspectionId) {
        // Called from deleteInspection; flags every assignee row of the inspection and stamps all
        // of them with the same time, read once before the update.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("deleted_at", AppUtility.getCurrentDateTime());
            db.update("inspection_assignee", values, "inspection_id = ?", new String[]{String.valueOf(inspectionId)});
            Log.i(LOG, "Result_template_category_delete: ");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void getAllInspectionItems() {
    }

    /*fetch all checklist items*/
    public ArrayList<InspectionChecklistItem> getAllInspectionCheckListItem(String inspectionId, String parentId) {
        // Loads the live items of one inspection whose parent_id equals parentId, where the text
        // "0" means the top level. Category rows get their open-action count and two percentages
        // from helper queries, while other rows get their actions and images, so each row costs
        // several extra queries. The list is never null: it is empty when nothing matches or the
        // query fails, and holds the rows read so far if a later row throws.
        ArrayList<InspectionChecklistItem> itemlist = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            // No ORDER BY is given, so rows come back in whatever order SQLite returns them, not
            // sorted by item_sequence; callers that need sequence order must sort.
            String query = "select * from inspection_checklist_item" +
                    " where parent_id ='" + parentId + "' AND " +
                    "is_deleted=0 AND inspection_id ='" + inspectionId + "'";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        InspectionChecklistItem checklistItem = new InspectionChecklistItem();
                        checklistItem.setId(cur.getInt(cur.getColumnIndex("id")));
                        checklistItem.setInspectionId(cur.getInt(cur.getColumnIndex("inspection_id")));
                        checklistItem.setInspectionTitle(cur.getString(cur.getColumnIndex("inspection_title")));
                        // Parsed like is_deleted, so only a stored value reading back as 1 marks a
                        // category; this flag decides below whether statistics or actions and
                        // images are loaded for the row.
                        String isParent = cur.getString(cur.getColumnIndex("is_parent"));
                        if (TextUtils.isEmpty(isParent) || !isParent.equalsIgnoreCase("1")) {
                            checklistItem.setIsParent(false);
                        } else {
                            checklistItem.setIsParent(true);
                        }
                        checklistItem.setItemSequence(cur.getInt(cur.getColumnIndex("item_sequence")));
                        checklistItem.setStatus(cur.getInt(cur.getColumnIndex("status")));
                        checklistItem.setComments(cur.getString(cur.getColumnIndex("comments")));
                        checklistItem.setParentId(cur.getInt(cur.getColumnIndex("parent_id")));
                        checklistItem.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                        checklistItem.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            checklistItem.setIsDeleted(false);
                        } else {
                            checklistItem.setIsDeleted(true);
                        }
                        // Category statistics are computed from the children's statuses and
                        // actions at read time rather than stored, so they change whenever a
                        // child's status or an action changes.
                        if (checklistItem.getIsParent()) {
                            /*if category than show action count number count based on its parent*/
                            String actionCount = getActionRequiredByCategory(inspectionId, checklistItem.getId() + "") + "";
                            checklistItem.setActionRequiredByCategory(actionCount);
                            int totalPassPercentage = getCategoryTotalPassPercentage(inspectionId, checklistItem.getId() + "");
                            checklistItem.setCategoryTotalPassPercentage(totalPassPercentage);
                            int completedPercentage = getCategoryCompletedTestPercentage(inspectionId, checklistItem.getId() + "");
                            checklistItem.setCompletedTestPercentage(completedPercentage);
                        } else {
                            /*get all actions of the item*/
                            ArrayList<InspectionChecklistItemAction> actionlist = getAllItemAction(inspectionId, cur.getInt(cur.getColumnIndex("id")) + "");
                            /*set action list in checklistItem model*/
                            checklistItem.setActionList(actionlist);
                            /*Fetch all image*/
                            ArrayList<InspectionCheckListItemImages> itemImagelist = getAllInspectionCheckListItemImages(inspectionId, cur.getInt(cur.getColumnIndex("id")) + "");
                            /*set image list in checklistItem model*/
                            checklistItem.setItemImageList(itemImagelist);
                        }

                        checklistItem.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        itemlist.add(checklistItem);
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return itemlist;
    }

    /**
     * Report variant of the reader above: children get only the actions that pass the report's
     * date range and assignee checks, and categories get the open-action count and pass percentage
     * but no completed percentage. Both kinds of row are added, so the list holds the same rows as
     * the two-argument version.
     */
    public ArrayList<InspectionChecklistItem> getAllInspectionCheckListItem(String inspectionId, String parentId,
                                                                            ReportSettingModel reportSettingModel, Inspection mInspection) {
        ArrayList<InspectionChecklistItem> itemlist = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select * from inspection_checklist_item" +
                    " where parent_id ='" + parentId + "' AND " +
                    "is_deleted=0 AND inspection_id ='" + inspectionId + "'";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        InspectionChecklistItem checklistItem = new InspectionChecklistItem();
                        checklistItem.setId(cur.getInt(cur.getColumnIndex("id")));
                        checklistItem.setInspectionId(cur.getInt(cur.getColumnIndex("inspection_id")));
                        checklistItem.setInspectionTitle(cur.getString(cur.getColumnIndex("inspection_title")));
                        String isParent = cur.getString(cur.getColumnIndex("is_parent"));
                        if (TextUtils.isEmpty(isParent) || !isParent.equalsIgnoreCase("1")) {
                            checklistItem.setIsParent(false);
                        } else {
                            checklistItem.setIsParent(true);
                        }
                        checklistItem.setItemSequence(cur.getInt(cur.getColumnIndex("item_sequence")));
                        checklistItem.setStatus(cur.getInt(cur.getColumnIndex("status")));
                        checklistItem.setComments(cur.getString(cur.getColumnIndex("comments")));
                        checklistItem.setParentId(cur.getInt(cur.getColumnIndex("parent_id")));
                        checklistItem.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                        checklistItem.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            checklistItem.setIsDeleted(false);
                        } else {
                            checklistItem.setIsDeleted(true);
                        }
                        checklistItem.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        if (!checklistItem.getIsParent()) {
                            /*get all action based on status and item*/
                            ArrayList<InspectionChecklistItemAction> actionlist = getAllItemAction(inspectionId, checklistItem.getId() + "", reportSettingModel);
                            /*set action list in item model*/
                            checklistItem.setActionList(actionlist);
                            /*Fetch item images*/
                            ArrayList<InspectionCheckListItemImages> itemImagelist = getAllInspectionCheckListItemImages(inspectionId, checklistItem.getId() + "");
                            /*set item images in checklistItem model*/
                            checklistItem.setItemImageList(itemImagelist);
                            itemlist.add(checklistItem);
                        } else {
                            String count = getActionRequiredByCategory(inspectionId, checklistItem.getId() + "") + "";
                            checklistItem.setActionRequiredByCategory(count);
                            int totalPassPercentage = getCategoryTotalPassPercentage(inspectionId, checklistItem.getId() + "");
                            checklistItem.setCategoryTotalPassPercentage(totalPassPercentage);
                            itemlist.add(checklistItem);
                        }
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return itemlist;
    }


    /*Update category of inspection checkLis tItem*/
    public void updateInspectionCategory(InspectionChecklistItem checklistItem) {
        // Renames an item matched on both id and inspection id; unlike the sub-category update,
        // updated_at is taken from the model rather than from the clock.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("inspection_title", checklistItem.getInspectionTitle());
            values.put("updated_at", checklistItem.getUpdatedAt());
            db.update("inspection_checklist_item", values, "id = ? AND inspection_id = ? ",
                    new String[]{String.valueOf(checklistItem.getId()), String.valueOf(checklistItem.getInspectionId())});

            Log.i(LOG, "Result_template_category_updated : " + values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Update sub category of inspection checklistItem*/
    public void updateInspectionSubCategory(InspectionChecklistItem checklistItem) {
        // Renames an item matched on id and parent_id, so the model must carry its parent's id;
        // updated_at is set to the current time.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("inspection_title", checklistItem.getInspectionTitle());
            values.put("updated_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item", values, "id = ? AND parent_id = ? ",
                    new String[]{String.valueOf(checklistItem.getId()), String.valueOf(checklistItem.getParentId())});

            Log.i(LOG, "Result_template_category_updated : " + values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the non-parent items that have an open, live action assigned to assigneeName in the
     * given inspection, with both values bound as arguments. The name is compared with =, unlike
     * the LIKE used by the per-assignee counts, and the join yields one row per matching action,
     * so an item with two such actions appears twice.
     */
    public ArrayList<InspectionChecklistItem> getInspectionCheckListTestItem(String assigneeName, int inspectionId) {
        ArrayList<InspectionChecklistItem> itemlist = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "SELECT * FROM inspection_checklist_item a INNER JOIN " +
                    "inspection_checklist_item_action b ON a.id=b.inspection_item_id" +
                    " WHERE b.inspection_id = ?" +
                    " AND b.assigne_name = ?" +
                    " AND a.is_parent=0 AND a.is_deleted =0 AND b.is_deleted=0 AND b.is_completed=0";
            cur = db.rawQuery(query, new String[]{String.valueOf(inspectionId), assigneeName});
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        InspectionChecklistItem checklistItem = new InspectionChecklistItem();
                        checklistItem.setId(cur.getInt(cur.getColumnIndex("id")));
                        checklistItem.setInspectionId(cur.getInt(cur.getColumnIndex("inspection_id")));
                        checklistItem.setInspectionTitle(cur.getString(cur.getColumnIndex("inspection_title")));
                        String isParent = cur.getString(cur.getColumnIndex("is_parent"));
                        if (TextUtils.isEmpty(isParent) || !isParent.equalsIgnoreCase("1")) {
                            checklistItem.setIsParent(false);
                        } else {
                            checklistItem.setIsParent(true);
                        }
                        checklistItem.setItemSequence(cur.getInt(cur.getColumnIndex("item_sequence")));
                        checklistItem.setStatus(cur.getInt(cur.getColumnIndex("status")));
                        checklistItem.setComments(cur.getString(cur.getColumnIndex("comments")));
                        checklistItem.setParentId(cur.getInt(cur.getColumnIndex("parent_id")));
                        checklistItem.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                        checklistItem.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            checklistItem.setIsDeleted(false);
                        } else {
                            checklistItem.setIsDeleted(true);
                        }
                        checklistItem.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        itemlist.add(checklistItem);
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return itemlist;
    }


    /*fetch all items*/
    public ArrayList<InspectionChecklistItem> getAllInspectionCheckListItem(String inspectionId) {
        // Loads every live item of the inspection into one flat list and also attaches each
        // category's children. Because the query has no parent filter, each child appears both in
        // the flat list and inside its category's sublist. Top-level rows here get no actions,
        // images or statistics, while the children fetched through the two-argument reader do get
        // their actions and images.
        ArrayList<InspectionChecklistItem> checklistItemlist = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select * from inspection_checklist_item" +
                    " where inspection_id ='" + inspectionId + "' AND is_deleted=0";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        InspectionChecklistItem checklistItem = new InspectionChecklistItem();
                        checklistItem.setId(cur.getInt(cur.getColumnIndex("id")));
                        checklistItem.setInspectionId(cur.getInt(cur.getColumnIndex("inspection_id")));
                        checklistItem.setInspectionTitle(cur.getString(cur.getColumnIndex("inspection_title")));
                        String isParent = cur.getString(cur.getColumnIndex("is_parent"));
                        if (TextUtils.isEmpty(isParent) || !isParent.equalsIgnoreCase("1")) {
                            checklistItem.setIsParent(false);
                        } else {
                            checklistItem.setIsParent(true);
                        }
                        checklistItem.setItemSequence(cur.getInt(cur.getColumnIndex("item_sequence")));
                        checklistItem.setStatus(cur.getInt(cur.getColumnIndex("status")));
                        checklistItem.setComments(cur.getString(cur.getColumnIndex("comments")));
                        checklistItem.setParentId(cur.getInt(cur.getColumnIndex("parent_id")));
                        checklistItem.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                        checklistItem.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            checklistItem.setIsDeleted(false);
                        } else {
                            checklistItem.setIsDeleted(true);
                        }
                        checklistItem.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        if (checklistItem.getIsParent()) {
                            ArrayList<InspectionChecklistItem> subItemList = getAllInspectionCheckListItem(inspectionId, checklistItem.getId() + "");
                            checklistItem.setSubCategoryList(subItemList);
                        }
                        checklistItemlist.add(checklistItem);
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return checklistItemlist;
    }

    /*Add inspection checklist item*/
    public long addInspectionCheckListItem(InspectionChecklistItem checklistItem) {
        // Has no try/catch, so a database error propagates to the caller; in duplicateInspection
        // and copyInspectionCategories it ends the copy at that point through their catch. Returns
        // the new row id, or -1 if SQLite rejects the row.
        SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("inspection_id", checklistItem.getInspectionId());
        values.put("inspection_title", checklistItem.getInspectionTitle());
        // parent_id and is_parent together define the tree: a category has parent_id 0 and
        // is_parent true, and a child has its category's id and is_parent false, as the two copy
        // methods set them.
        values.put("is_parent", checklistItem.getIsParent());
        values.put("item_sequence", checklistItem.getItemSequence());
        values.put("status", checklistItem.getStatus());
        values.put("comments", checklistItem.getComments());
        values.put("parent_id", checklistItem.getParentId());
        values.put("created_at", checklistItem.getCreatedAt());
        values.put("deleted_at", checklistItem.getDeletedAt());
        values.put("updated_at", checklistItem.getUpdatedAt());
        values.put("is_deleted", checklistItem.getIsDeleted());
        long result = db.insert("inspection_checklist_item", null, values);
        db.close();
        return result;
    }

    /*Fetch max sequence*/
    public int getMaxCheckListSequence(String parentId, String inspectionId) {
        // Returns the highest item_sequence among live siblings under parentId in the inspection,
        // or 0 when the query fails. An aggregate MAX without GROUP BY always yields exactly one
        // row, so the row-count check passes even when there are no siblings, and the value is
        // then read from a NULL through getInt.
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            // Only siblings under the same parent in the same inspection are compared, so the
            // categories and each category's children keep separate sequence ranges.
            String query = "SELECT MAX(item_sequence) AS item_sequence" +
                    " FROM inspection_checklist_item WHERE " +
                    "parent_id='" + parentId + "' AND inspection_id='" + inspectionId + "' AND " +
                    "is_deleted=0 ";

            cur = db.rawQuery(query, null);
            int orderNo = 0;
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    try {
                        orderNo = cur.getInt(cur.getColumnIndex("item_sequence"));
                        Log.d("orderby: ", "" + orderNo);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }
            }

            if (cur != null) {
                cur.close();
            }
            return orderNo;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /*Checklist completion*/
    private TestCompletion getCheckListCompletion(String inspectionId) {
        // Builds completion from two row counts, both divided by getCheckListTestTotalCount, the
        // number of live non-parent items of any status. The completed query filters only on
        // inspection, deletion and status 1 or 2, with no is_parent condition; the incomplete
        // query counts non-parent rows at status 0 or 3. For 10 non-parent items with 6 at status
        // 1 or 2 and 4 at status 0 or 3, the calls are getPercentage(10, 6) and getPercentage(10,
        // 4), each truncated to int.
        int totalCount = getCheckListTestTotalCount(inspectionId);
        TestCompletion mTestCompletion = new TestCompletion();
        Cursor cur = null;
        int count = 0;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            String query = " SELECT * FROM inspection_checklist_item" +
                    " WHERE inspection_id='" + inspectionId +
                    "' AND is_deleted=0 AND ( status=1 OR status=2 )";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    try {
                        count = cur.getCount();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (cur != null) {
                            cur.close();
                        }
                    }
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        mTestCompletion.setCompletedCount(count);
        // The completed percentage is computed from the count gathered above before the second
        // query runs; a failed first query leaves count at 0 and still yields a stored percentage.
        int completePercentage = (int) AppUtility.getPercentage(totalCount, count);
        mTestCompletion.setCompletedPercentage(completePercentage);

        // The same cursor variable is reused for the second query; the first cursor was already
        // closed in the finally block above, before it is overwritten.
        int inCompleteCount = 0;
        try {
            SQLiteDatabase db2 = sqliteOpenHelper.getWritableDatabase();
            String query2 = " SELECT * FROM inspection_checklist_item" +
                    " WHERE inspection_id='" + inspectionId +
                    "' AND is_deleted=0 AND is_parent=0 AND ( status=0 OR status=3 )";

            cur = db2.rawQuery(query2, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    inCompleteCount = cur.getCount();
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        mTestCompletion.setInCompletedCount(inCompleteCount);
        int inCompletePercentage = (int) AppUtility.getPercentage(totalCount, inCompleteCount);
        mTestCompletion.setInCompletePercentage(inCompletePercentage);
        return mTestCompletion;
    }

    /*Update inspection item Status*/
    public void updateCheckListItemStatusCategory(int itemId, int status, int inspectionId) {
        // Sets one item's status and stamps updated_at with the current time, matched on item id
        // and inspection id; the completion, score and category figures all read this status
        // column, so they change on the next read.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            values.put("updated_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item", values,
                    "id = ? AND inspection_id = ? ",
                    new String[]{String.valueOf(itemId), String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Update inspection item comment*/
    public void updateCheckListItemComment(int itemId, String comment, int inspectionId) {
        // Replaces one item's comment text and stamps updated_at, matched on item id and
        // inspection id; no other column changes.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("comments", comment);
            values.put("updated_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item", values,
                    "id = ? AND inspection_id = ? ",
                    new String[]{String.valueOf(itemId), String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*delete checklist item*/
    public void deleteCheckListItem(String inspectionId) {
        // Flags every item row of the inspection, categories and children alike, in one statement;
        // actions and images of those items keep their own flags, which deleteInspection sets
        // through separate helpers.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("deleted_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item", values,
                    "inspection_id = ?", new String[]{String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*delete checklist item with item id*/
    public void deleteCheckListItemWithItemId(String itemId) {
        // Flags one item, then every row whose parent_id equals its id, so deleting a category
        // also hides its children; for a child item the second update matches nothing unless some
        // row uses it as its parent. Actions and images attached to these items are not flagged
        // here.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("deleted_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item", values,
                    "id = ?", new String[]{String.valueOf(itemId)});
            // The nested call obtains and closes its own handle before the close on the next line
            // runs.
            deleteCheckListItemSubCategoryWithItemId(itemId);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*delete sub checklist item with item id*/
    public void deleteCheckListItemSubCategoryWithItemId(String parentId) {
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("deleted_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item", values,
                    "parent_id = ?", new String[]{String.valueOf(parentId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*Add item action*/
    public long addInspectionCheckListItemAction(InspectionChecklistItemAction inspectionChecklistItemAction) {
        // No try/catch, so failures reach the caller. inspection_item_parent_id holds the category
        // id that getActionRequiredByCategory counts by, so it must be set to the item's parent,
        // not to the item itself.
        SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("inspection_id", inspectionChecklistItemAction.getInspectionId());
        values.put("inspection_item_id", inspectionChecklistItemAction.getInspectionItemId());
        values.put("inspection_item_parent_id", inspectionChecklistItemAction.getInspectionItemParentId());
        values.put("action_title", inspectionChecklistItemAction.getActionTitle());
        values.put("assigne_name", inspectionChecklistItemAction.getAssigneName());
        values.put("due_date", inspectionChecklistItemAction.getDueDate());
        values.put("is_completed", inspectionChecklistItemAction.getIsCompleted());
        values.put("action_comment", inspectionChecklistItemAction.getActionComment());
        values.put("created_at", inspectionChecklistItemAction.getCreatedAt());
        values.put("deleted_at", inspectionChecklistItemAction.getDeletedAt());
        values.put("updated_at", inspectionChecklistItemAction.getUpdatedAt());
        values.put("is_deleted", inspectionChecklistItemAction.getIsDeleted());
        long result = db.insert("inspection_checklist_item_action", null, values);
        db.close();
        return result;
    }


    /*Count item actions*/
    public int getItemActionCount(String inspectionId, String inspectionItemid) {
        // Counts the live actions of one item, completed ones included, since there is no
        // is_completed condition; both ids are spliced in unquoted and must be numeric text.
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = " SELECT * FROM inspection_checklist_item_action" +
                    " WHERE inspection_id=" + inspectionId + " AND is_deleted=0"
                    + " AND inspection_item_id=" + inspectionItemid;
            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    count = cur.getCount();
                    cur.close();
                }
            }

            if (cur != null) {
                cur.close();
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }


    /*fetch all checklist items action*/
    public ArrayList<InspectionChecklistItemAction> getAllItemAction(String inspectionId, String inspectionItemId) {
        // Returns every live action of one item, open and completed, never null; is_completed is
        // parsed the same way as is_deleted, so only a stored 1 reads as completed.
        ArrayList<InspectionChecklistItemAction> actionlist = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select * from inspection_checklist_item_action" +
                    " where inspection_item_id ='" + inspectionItemId + "' AND " +
                    "is_deleted=0 AND inspection_id ='" + inspectionId + "'";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        InspectionChecklistItemAction itemAction = new InspectionChecklistItemAction();
                        itemAction.setId(cur.getInt(cur.getColumnIndex("id")));
                        itemAction.setInspectionId(cur.getInt(cur.getColumnIndex("inspection_id")));
                        itemAction.setInspectionItemId(cur.getInt(cur.getColumnIndex("inspection_item_id")));
                        itemAction.setInspectionItemParentId(cur.getInt(cur.getColumnIndex("inspection_item_parent_id")));
                        itemAction.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                        itemAction.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            itemAction.setIsDeleted(false);
                        } else {
                            itemAction.setIsDeleted(true);
                        }
                        itemAction.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        itemAction.setActionTitle(cur.getString(cur.getColumnIndex("action_title")));
                        itemAction.setAssigneName(cur.getString(cur.getColumnIndex("assigne_name")));
                        itemAction.setDueDate(cur.getString(cur.getColumnIndex("due_date")));
                        String isCompleted = cur.getString(cur.getColumnIndex("is_completed"));
                        if (TextUtils.isEmpty(isCompleted) || !isCompleted.equalsIgnoreCase("1")) {
                            itemAction.setIsCompleted(false);
                        } else {
                            itemAction.setIsCompleted(true);
                        }
                        itemAction.setActionComment(cur.getString(cur.getColumnIndex("action_comment")));
                        actionlist.add(itemAction);
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return actionlist;
    }

    /*fetch all checklist items action*/
    public ArrayList<InspectionChecklistItemAction> getAllItemAction(String inspectionId, String inspectionItemId,
                                                                     ReportSettingModel mReportSettingModel) {
        // Keeps an action only if its due date lies in the report range and its assignee is
        // checked in the report settings. A null settings object throws before the query runs, and
        // the catch returns the empty list.
        ArrayList<InspectionChecklistItemAction> actionlist = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query;
            // An end date of "All Time", in any letter case, switches to an open range starting at
            // the start date; otherwise BETWEEN includes both end dates. Either way the settings'
            // dates pass through convertDatabaseDateFormatToAppDateFormat before they are compared
            // with due_date.
            if (mReportSettingModel.getDateRangeEndDate().equalsIgnoreCase("All Time")) {
                query = "select * from inspection_checklist_item_action" +
                        " where inspection_item_id ='" + inspectionItemId + "' AND " +
                        "is_deleted=0 AND inspection_id ='" + inspectionId + "' AND due_date >=" +
                        "'" + AppUtility.convertDatabaseDateFormatToAppDateFormat(mReportSettingModel.getDateRangeStartDate()) + "'";
            } else {
                query = "select * from inspection_checklist_item_action" +
                        " where inspection_item_id ='" + inspectionItemId + "' AND " +
                        "is_deleted=0 AND inspection_id ='" + inspectionId + "' AND due_date BETWEEN " +
                        "'" + AppUtility.convertDatabaseDateFormatToAppDateFormat(mReportSettingModel.getDateRangeStartDate()) + "'" + " AND " +
                        "'" + AppUtility.convertDatabaseDateFormatToAppDateFormat(mReportSettingModel.getDateRangeEndDate()) + "'" + " ";
            }
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        InspectionChecklistItemAction itemAction = new InspectionChecklistItemAction();
                        itemAction.setId(cur.getInt(cur.getColumnIndex("id")));
                        itemAction.setInspectionId(cur.getInt(cur.getColumnIndex("inspection_id")));
                        itemAction.setInspectionItemId(cur.getInt(cur.getColumnIndex("inspection_item_id")));
                        itemAction.setInspectionItemParentId(cur.getInt(cur.getColumnIndex("inspection_item_parent_id")));
                        itemAction.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                        itemAction.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            itemAction.setIsDeleted(false);
                        } else {
                            itemAction.setIsDeleted(true);
                        }
                        itemAction.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        itemAction.setActionTitle(cur.getString(cur.getColumnIndex("action_title")));
                        itemAction.setAssigneName(cur.getString(cur.getColumnIndex("assigne_name")));
                        itemAction.setDueDate(cur.getString(cur.getColumnIndex("due_date")));
                        String isCompleted = cur.getString(cur.getColumnIndex("is_completed"));
                        if (TextUtils.isEmpty(isCompleted) || !isCompleted.equalsIgnoreCase("1")) {
                            itemAction.setIsCompleted(false);
                        } else {
                            itemAction.setIsCompleted(true);
                        }
                        itemAction.setActionComment(cur.getString(cur.getColumnIndex("action_comment")));
                        /*keep the action only if its assignee is checked in the report settings*/
                        ArrayList<ActionPerAssignee> mActionPerAssigneeList = mReportSettingModel.getActionPerAssignee();
                        // isChecked ends as the flag of the last list entry whose name matches the
                        // action's assignee, ignoring case; with no match, or a null or empty
                        // list, it stays false and the action is dropped. An entry named X that is
                        // checked, followed by one named x that is not, therefore drops every
                        // action assigned to X.
                        boolean isChecked = false;
                        if (mActionPerAssigneeList != null && mActionPerAssigneeList.size() > 0) {
                            for (int i = 0; i < mActionPerAssigneeList.size(); i++) {
                                ActionPerAssignee actionPerAssignee = mActionPerAssigneeList.get(i);
                                if (actionPerAssignee.getName().equalsIgnoreCase(itemAction.getAssigneName())) {
                                    isChecked = actionPerAssignee.isChecked();
                                }
                            }
                        }
                        if (isChecked) {
                            actionlist.add(itemAction);
                        }
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return actionlist;
    }

    /*fetch all checklist items action*/
    public ArrayList<InspectionChecklistItemAction> getAllItemAction(String inspectionId) {
        // All live actions of an inspection across all its items, open and completed, with no
        // ordering; the list is never null.
        ArrayList<InspectionChecklistItemAction> actionlist = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select * from inspection_checklist_item_action" +
                    " where inspection_id ='" + inspectionId + "' AND is_deleted=0 ";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        InspectionChecklistItemAction itemAction = new InspectionChecklistItemAction();
                        itemAction.setId(cur.getInt(cur.getColumnIndex("id")));
                        itemAction.setInspectionId(cur.getInt(cur.getColumnIndex("inspection_id")));
                        itemAction.setInspectionItemId(cur.getInt(cur.getColumnIndex("inspection_item_id")));
                        itemAction.setInspectionItemParentId(cur.getInt(cur.getColumnIndex("inspection_item_parent_id")));
                        itemAction.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                        itemAction.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            itemAction.setIsDeleted(false);
                        } else {
                            itemAction.setIsDeleted(true);
                        }
                        itemAction.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        itemAction.setActionTitle(cur.getString(cur.getColumnIndex("action_title")));
                        itemAction.setAssigneName(cur.getString(cur.getColumnIndex("assigne_name")));
                        itemAction.setDueDate(cur.getString(cur.getColumnIndex("due_date")));
                        String isCompleted = cur.getString(cur.getColumnIndex("is_completed"));
                        if (TextUtils.isEmpty(isCompleted) || !isCompleted.equalsIgnoreCase("1")) {
                            itemAction.setIsCompleted(false);
                        } else {
                            itemAction.setIsCompleted(true);
                        }
                        itemAction.setActionComment(cur.getString(cur.getColumnIndex("action_comment")));
                        actionlist.add(itemAction);
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return actionlist;
    }

    /**
     * Counts the open, live actions of the inspection. A non-null settings object whose end date
     * is not "All Time" limits them to due dates between the converted start and end, both
     * inclusive. A null settings object or "All Time" counts every open action, so in the "All
     * Time" case the start date is ignored here, while getAllItemAction applies it.
     */
    private int getAllActionRequiredCount(String inspectionId, ReportSettingModel mReportSettingModel) {
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query;
            if (mReportSettingModel != null && !mReportSettingModel.getDateRangeEndDate().equalsIgnoreCase("All Time")) {
                query = "select * from inspection_checklist_item_action" +
                        " where inspection_id ='" + inspectionId + "' AND " +
                        "is_deleted=0 AND is_completed=0 AND due_date BETWEEN " +
                        "'" + AppUtility.convertDatabaseDateFormatToAppDateFormat(mReportSettingModel.getDateRangeStartDate()) +
                        "'" + " and " + "'" + AppUtility.convertDatabaseDateFormatToAppDateFormat(mReportSettingModel.getDateRangeEndDate()) + "'";
            } else {
                query = "select * from inspection_checklist_item_action" +
                        " where inspection_id ='" + inspectionId + "' AND " +
                        "is_deleted=0 AND is_completed=0 ";
            }
            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    count = cur.getCount();
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }


    /**
     * Unfiltered count of the inspection's open, live actions; it is the whole against which the
     * per-assignee and due-date percentages are taken.
     */
    private int getAllActionRequiredCount(String inspectionId) {
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select * from inspection_checklist_item_action" +
                    " where inspection_id ='" + inspectionId + "' AND " +
                    "is_deleted=0 AND is_completed=0";
            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    count = cur.getCount();
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /**
     * Counts open, live actions whose inspection_item_parent_id equals the category id, which
     * covers the actions on all of that category's children. It relies on the parent id stored
     * with each action rather than on the items table, so an action whose own flag is 0 counts
     * even when its item has been flagged.
     */
    private int getActionRequiredByCategory(String inspectionId, String categoryId) {
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select * from inspection_checklist_item_action" +
                    " where inspection_id ='" + inspectionId + "' AND " +
                    "is_deleted=0 AND is_completed=0"
                    + " AND inspection_item_parent_id=" + categoryId;
            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    count = cur.getCount();
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /**
     * Derives the category's status-1 count as (status 1 or 2) minus (status 2) and divides it by
     * the category's status 1, 2 or 3 total. With children at statuses 1, 1, 1, 2, 3, 0 and 0, the
     * total is 5, the status-1-or-2 count 4 and the status-2 count 1, so the call is
     * getPercentage(5, 3), and the cast drops any fraction.
     */
    private int getCategoryTotalPassPercentage(String inspectionId, String categoryId) {
        /*total testCount*/
        int totalCount = getTotalTestStatusCount(inspectionId, categoryId);
        int passCount = getTotalTestCompleteStatusCount(inspectionId, categoryId);
        /*total Fail count*/
        int failCount = 0;
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select * from inspection_checklist_item" +
                    " where inspection_id ='" + inspectionId + "' AND " +
                    "is_deleted=0 AND is_parent=0 AND "
                    + "parent_id=" + categoryId + " AND status=2";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    failCount = cur.getCount();
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        // The subtraction leaves exactly the status-1 children, because both counts apply the same
        // inspection, deletion, is_parent and parent_id filters.
        passCount = passCount - failCount;
        double percentage = AppUtility.getPercentage(totalCount, passCount);
        return (int) percentage;
    }


    /**
     * Share of a category's children at status 1 or 2, taken against all its children of any
     * status. With 7 children of which 4 are at status 1 or 2, the call is getPercentage(7, 4); a
     * category without children passes a total of 0, so the result then depends on how
     * getPercentage treats a zero total.
     */
    private int getCategoryCompletedTestPercentage(String inspectionId, String categoryId) {
        /*total testCount*/
        int totalTestCount = getTotalTestCount(inspectionId, categoryId);
        int completedCount = getTotalTestCompleteStatusCount(inspectionId, categoryId);
        double percentage = AppUtility.getPercentage(totalTestCount, completedCount);
        return (int) percentage;
    }


    /*Update item action*/
    public void updateItemAction(InspectionChecklistItemAction inspectionChecklistItemAction) {
        // Rewrites all the editable columns of one action, matched on id, inspection id and item
        // id. Those same ids are written back, so the update can't move an action to another item;
        // created_at, is_deleted and deleted_at keep their stored values.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("inspection_id", inspectionChecklistItemAction.getInspectionId());
            values.put("inspection_item_id", inspectionChecklistItemAction.getInspectionItemId());
            values.put("inspection_item_parent_id", inspectionChecklistItemAction.getInspectionItemParentId());
            values.put("action_title", inspectionChecklistItemAction.getActionTitle());
            values.put("assigne_name", inspectionChecklistItemAction.getAssigneName());
            values.put("due_date", inspectionChecklistItemAction.getDueDate());
            values.put("is_completed", inspectionChecklistItemAction.getIsCompleted());
            values.put("action_comment", inspectionChecklistItemAction.getActionComment());
            values.put("updated_at", inspectionChecklistItemAction.getUpdatedAt());
            db.update("inspection_checklist_item_action", values,
                    "id = ? AND inspection_id = ? AND inspection_item_id = ? ",
                    new String[]{String.valueOf(inspectionChecklistItemAction.getId()), String.valueOf(inspectionChecklistItemAction.getInspectionId()),
                            String.valueOf(inspectionChecklistItemAction.getInspectionItemId())});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Delete item action*/
    public void deleteItemAction(int itemActionId, int itemId, int inspectionId) {
        // Flags one action matched on all three ids and stamps deleted_at; a mismatched item or
        // inspection id updates nothing and raises no error.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("deleted_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item_action", values,
                    "id = ? AND inspection_item_id = ? AND inspection_id = ? ",
                    new String[]{String.valueOf(itemActionId), String.valueOf(itemId), String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Delete item action*/
    private void deleteItemAction(String inspectionId) {
        // Called from deleteInspection; flags every action of the inspection with one shared
        // timestamp, completed and open alike.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("deleted_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item_action", values,
                    "inspection_id = ?", new String[]{String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Action per assignee*/
    public ArrayList<ActionPerAssignee> getActionPerAssignee(String inspectionId) {
        // Builds one entry per live assignee, in the order the assignee query returns them, plus a
        // final entry for the name Unassigned. getSingleActionPerAssignee returns a zero entry for
        // a name without open actions and null only on an exception, so the list normally holds
        // one more entry than there are assignees.
        ArrayList<ActionPerAssignee> actionPerAssignees = new ArrayList<>();
        ArrayList<InspectionAssignee> assigneeList = getInspectionAssignees(inspectionId);
        if (assigneeList != null && assigneeList.size() > 0) {
            for (int i = 0; i < assigneeList.size(); i++) {
                ActionPerAssignee perAssignee = getSingleActionPerAssignee(inspectionId, assigneeList.get(i).getName());
                if (perAssignee != null) {
                    actionPerAssignees.add(perAssignee);
                }
            }
        }
        ActionPerAssignee Unassigned = getSingleActionPerAssignee(inspectionId, "Unassigned");
        if (Unassigned != null) {
            actionPerAssignees.add(Unassigned);
        }
        return actionPerAssignees;
    }

    /**
     * Counts the open, live actions whose assigne_name matches assigneeName, grouped by the exact
     * stored name. The percentage is taken against all open actions of the inspection, and a new
     * random colour is picked on every call, so colours can differ from one read to the next.
     */
    private ActionPerAssignee getSingleActionPerAssignee(String inspectionId, String assigneeName) {
        ActionPerAssignee actionPerAssignee = new ActionPerAssignee();
        int actionCount = getAllActionRequiredCount(inspectionId);
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select assigne_name,count(assigne_name)" +
                    " from inspection_checklist_item_action where inspection_id = ?" +
                    " and is_deleted=0 and assigne_name like ?" +
                    " and is_completed=0 group by assigne_name ";
            // Both values are bound; the name is used as a LIKE pattern, which in SQLite ignores
            // ASCII letter case and treats % and _ as wildcards.
            cur = db.rawQuery(query, new String[]{String.valueOf(inspectionId), assigneeName});
            // If several stored names match the pattern, for example different letter cases of the
            // same name, each group overwrites the fields in turn and the last group read wins.
            // With no match, the entry keeps the requested name with count and percentage 0.
            if (cur != null && cur.getCount() > 0 && cur.moveToFirst()) {
                do {
                    String name = cur.getString(cur.getColumnIndex("assigne_name"));
                    actionPerAssignee.setName(name);
                    // The aggregate column has no alias, so it is looked up by its literal
                    // expression text count(assigne_name); changing the select list means changing
                    // this lookup too.
                    actionPerAssignee.setCount(cur.getInt(cur.getColumnIndex("count(assigne_name)")));
                    double percentage = AppUtility.getPercentage(actionCount, actionPerAssignee.getCount());
                    actionPerAssignee.setPercentage((int) percentage);
                    actionPerAssignee.setColorCode(AppUtility.getRandomColor());
                } while (cur.moveToNext());
                cur.close();
            } else {
                actionPerAssignee.setName(assigneeName);
                actionPerAssignee.setCount(0);
                actionPerAssignee.setPercentage(0);
                actionPerAssignee.setColorCode(AppUtility.getRandomColor());
            }
            if (cur != null) {
                cur.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Returning null here is the signal getActionPerAssignee uses to leave this name out
            // of its list.
            return null;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return actionPerAssignee;
    }

    /*Action per assignee*/
    public ArrayList<ActionPerAssignee> getActionPerAssignee(String inspectionId, String assigneeName) {
        // Returns one entry per distinct stored name matching assigneeName through LIKE, each with
        // its open-action count, its share of all open actions and a random colour. Unlike the
        // single-entry helper, no match gives an empty list rather than a zero entry. With 8 open
        // actions in total, of which 2 are stored under the matching name, the call is
        // getPercentage(8, 2).
        int actionCount = getAllActionRequiredCount(inspectionId);
        ArrayList<ActionPerAssignee> actionPerAssignees = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select assigne_name,count(assigne_name)" +
                    " from inspection_checklist_item_action where inspection_id = ?" +
                    " and is_deleted=0 and assigne_name like ?" +
                    " and is_completed=0 group by assigne_name ";
            cur = db.rawQuery(query, new String[]{String.valueOf(inspectionId), assigneeName});
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        ActionPerAssignee actionPerAssignee = new ActionPerAssignee();
                        String name = cur.getString(cur.getColumnIndex("assigne_name"));
                        actionPerAssignee.setName(name);
                        actionPerAssignee.setCount(cur.getInt(cur.getColumnIndex("count(assigne_name)")));
                        double percentage = AppUtility.getPercentage(actionCount, actionPerAssignee.getCount());
                        actionPerAssignee.setPercentage((int) percentage);
                        actionPerAssignee.setColorCode(AppUtility.getRandomColor());
                        actionPerAssignees.add(actionPerAssignee);
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return actionPerAssignees;
    }

    /*Action per Due Date*/
    private ActionDueDates getActionDueDates(String inspectionId) {
        // Splits the inspection's open actions into a no-due-date bucket and six date buckets from
        // getDueDateRanges, each counted by its own query and taken against the total of open
        // actions. Actions due before the inspection date fall into no bucket, and each percentage
        // is truncated on its own, so the percentages need not add up to 100.
        int mActionCount = getAllActionRequiredCount(inspectionId);
        ActionDueDates mActionDueDates = new ActionDueDates();
        /*No Due Date count*/
        int count = getNoDueDateCount(inspectionId);
        mActionDueDates.setNoDueDatecount(count);
        int percentage = (int) AppUtility.getPercentage(mActionCount, count);
        mActionDueDates.setNoDueDatePercentage(percentage);

        // Rows 0 to 5 follow the bucket order documented on getDueDateRanges; the last row's empty
        // end switches the counting query to an open-ended >= comparison.
        String[][] ranges = getDueDateRanges(inspectionId);
        int week0To1Count = getDueDateCountBetweenTwoDate(inspectionId, ranges[0][0], ranges[0][1]);
        Log.d("OnSiteChecklist", "< week : start date-" + ranges[0][0] + " end date-" + ranges[0][1]);
        mActionDueDates.setWeek0To1Count(week0To1Count);
        int week0To1Percentage = (int) AppUtility.getPercentage(mActionCount, week0To1Count);
        mActionDueDates.setWeek0To1Percentage(week0To1Percentage);

        /*Week 1 to 2*/
        int week1To2Count = getDueDateCountBetweenTwoDate(inspectionId, ranges[1][0], ranges[1][1]);
        Log.d("OnSiteChecklist", "1-2 week : start date-" + ranges[1][0] + " end date-" + ranges[1][1]);
        mActionDueDates.setWeek1To2Count(week1To2Count);
        int week1To2Percentage = (int) AppUtility.getPercentage(mActionCount, week1To2Count);
        mActionDueDates.setWeek1To2Percentage(week1To2Percentage);

        /*week 2 to 1 month*/
        int week2To1MonthCount = getDueDateCountBetweenTwoDate(inspectionId, ranges[2][0], ranges[2][1]);
        Log.d("OnSiteChecklist", "2 weeks-1 month : start date-" + ranges[2][0] + " end date-" + ranges[2][1]);
        mActionDueDates.setWeek2To1MonthCount(week2To1MonthCount);
        int week2To1MonthPercentage = (int) AppUtility.getPercentage(mActionCount, week2To1MonthCount);
        mActionDueDates.setWeek2To1MonthPercentage(week2To1MonthPercentage);

        /*1 month To 6 month*/
        int month1to6count = getDueDateCountBetweenTwoDate(inspectionId, ranges[3][0], ranges[3][1]);
        int month1to6Percentage = (int) AppUtility.getPercentage(mActionCount, month1to6count);
        Log.d("OnSiteChecklist", "1 month to 6 month : start date-" + ranges[3][0] + " end date-" + ranges[3][1]);
        mActionDueDates.setMonth1To6Count(month1to6count);
        mActionDueDates.setMonth1To6Percentage(month1to6Percentage);

        /*6 month to 1 year*/
        int month6to1YearCount = getDueDateCountBetweenTwoDate(inspectionId, ranges[4][0], ranges[4][1]);
        Log.d("OnSiteChecklist", "6 month to 1 year : start date-" + ranges[4][0] + " end date-" + ranges[4][1]);
        mActionDueDates.setMonth6To1YearCount(month6to1YearCount);
        int month6to1yearPercentage = (int) AppUtility.getPercentage(mActionCount, month6to1YearCount);
        mActionDueDates.setMonth6To1YearPercentage(month6to1yearPercentage);

        /*> 1 year*/
        int year1Count = getDueDateCountBetweenTwoDate(inspectionId, ranges[5][0], ranges[5][1]);
        Log.d("OnSiteChecklist", "> 1 year : start date-" + ranges[5][0] + " end date-" + ranges[5][1]);
        mActionDueDates.setYear1Count(year1Count);
        int year1Percentage = (int) AppUtility.getPercentage(mActionCount, year1Count);
        mActionDueDates.setYear1Percentage(year1Percentage);
        return mActionDueDates;
    }

    /*Start and end due dates of the buckets week 0-1, week 1-2, 2 weeks-1 month, 1-6 months,
    6 months-1 year and > 1 year (no end date), counted from the inspection date*/
    public String[][] getDueDateRanges(String inspectionId) {
        /*Week 0 to 1 inspection date range calculation*/
        String inspectionDate = getInspectionDate(inspectionId);
        // Year, month and day stay 0 when the inspection has no stored date, so no parsing is
        // attempted and the calendar below is set from these zero values.
        int year = 0, month = 0, day = 0;
        if (!TextUtils.isEmpty(inspectionDate)) {
            /*convert string date to year month day*/
            String dateSplit[] = AppUtility.convertDatabaseDateFormatToAppDateFormat(inspectionDate).split("-");
            // The converted date must split on "-" into year, month and day, in that order,
            // because the parts are read by position. Any other shape throws here, and with no
            // catch in this method the exception travels up; in getInspection that ends the build
            // with only the fields filled so far.
            year = Integer.parseInt(dateSplit[0]);
            // Subtracting 1 is needed because Calendar.MONTH counts January as 0.
            month = Integer.parseInt(dateSplit[1]) - 1;
            day = Integer.parseInt(dateSplit[2]);
        }
        // Calendar.getInstance() starts from the current moment, so only the date fields are
        // replaced and the time of day stays that of the call.
        Calendar calendar = Calendar.getInstance();
        // Fields set this way are combined only when the calendar is next read, so the order of
        // day, month and year here does not change the resulting date.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.YEAR, year);
        /*calculate end date with help of start and period - 1 week*/
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 6);
        // Adding through DAY_OF_MONTH relies on Calendar's default lenient mode to roll over: day
        // 28 plus 6 is 34, which becomes day 3 of the next month when the current month has 31
        // days. Ending at start + 6 days makes the first bucket seven days long under BETWEEN's
        // inclusive bounds.
        String endDate = AppUtility.getDueDate(calendar.getTime());

        /*Week 1 to 2*/
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        // The steps continue on the same calendar, so the bounds accumulate: week 1-2 runs from
        // start + 7 to start + 13 days, and the next bucket from start + 14 to start + 30 days.
        String week1To2Start = AppUtility.getDueDate(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 6);
        String week1To2End = AppUtility.getDueDate(calendar.getTime());

        /*week 2 to 1 month*/
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        String week2To1MonthStart = AppUtility.getDueDate(calendar.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 16);
        String week2To1MonthEnd = AppUtility.getDueDate(calendar.getTime());

        /*1 month To 6 month*/
        calendar = Calendar.getInstance();
        // A fresh calendar restarts from the inspection date so the month buckets count in whole
        // months: start plus 1 month, then 5 more months minus a day, gives an end of start + 6
        // months - 1 day.
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // month + 1 reaches 12 for a December date, which lenient mode turns into January of the
        // next year; a day that does not exist in the target month, such as 31 in a 30-day month,
        // rolls into the month after.
        calendar.set(Calendar.MONTH, month + 1);
        calendar.set(Calendar.YEAR, year);
        String month1To6Start = AppUtility.getDueDate(calendar.getTime());
        // The get call resolves the pending fields before five months are added, so the addition
        // starts from the normalised date.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 5);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        String month1To6End = AppUtility.getDueDate(calendar.getTime());

        /*6 month to 1 year*/
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        // After one more day the 6 months-1 year bucket runs from start + 6 months to start + 12
        // months, and the open-ended last bucket begins one day after that.
        String month6To1YearStart = AppUtility.getDueDate(calendar.getTime());
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + 6);
        String month6To1YearEnd = AppUtility.getDueDate(calendar.getTime());

        /*> 1 year*/
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        String year1Start = AppUtility.getDueDate(calendar.getTime());
        String year1End = "";
        // Range 0 starts with the raw stored inspection date rather than a getDueDate string; the
        // counting query converts every bound the same way, so
        // convertDatabaseDateFormatToAppDateFormat must accept both forms.
        return new String[][]{{inspectionDate, endDate}, {week1To2Start, week1To2End}, {week2To1MonthStart, week2To1MonthEnd},
                {month1To6Start, month1To6End}, {month6To1YearStart, month6To1YearEnd}, {year1Start, year1End}};
    }


    /*Count open actions due between two dates, or from the start date on when no end date is given*/
    private int getDueDateCountBetweenTwoDate(String inspectionId, String startDate, String endDate) {
        // Both branches count only open, live actions of the inspection by the row count of a
        // select, and return 0 both when nothing matches and when the query fails.
        Cursor cur = null;
        try {
            String query;
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            // Both bounds go through convertDatabaseDateFormatToAppDateFormat before being placed
            // in the SQL, so the caller passes them in the form that method accepts; BETWEEN
            // includes both ends.
            if (!TextUtils.isEmpty(endDate)) {
                query = "select * from inspection_checklist_item_action" +
                        " where inspection_id='" + inspectionId + "'" +
                        " and is_deleted=0" +
                        " and is_completed=0 and due_date BETWEEN " + "'" +
                        AppUtility.convertDatabaseDateFormatToAppDateFormat(startDate) + "'" + " and " + "'" + AppUtility.convertDatabaseDateFormatToAppDateFormat(endDate) + "'";
            } else {
                // The "No Due Date" marker is excluded explicitly here because an open-ended >=
                // comparison has no upper bound that would keep that text out.
                query = "select * from inspection_checklist_item_action" +
                        " where inspection_id='" + inspectionId + "'" +
                        " and is_deleted=0 and is_completed=0 and " +
                        "due_date!= 'No Due Date' and " +
                        "due_date >= '" + AppUtility.convertDatabaseDateFormatToAppDateFormat(startDate) + "'";
            }
            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    count = cur.getCount();
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /*Fetch all no due date action*/
    private int getNoDueDateCount(String inspectionId) {
        // Counts open, live actions whose due_date holds exactly the marker text "No Due Date"; an
        // action with an empty or null due date is not counted here.
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select * from inspection_checklist_item_action" +
                    " where inspection_id ='" + inspectionId + "' " +
                    "and is_deleted=0 " +
                    "and due_date='No Due Date' " +
                    "and is_completed=0 ";
            cur = db.rawQuery(query, null);
            int count = 0;
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    count = cur.getCount();
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
            return count;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /*Add inspection checklist Item Images*/
    public long addInspectionCheckListItemImage(InspectionCheckListItemImages checkListItemImages) {
        // No try/catch, so an error reaches the caller. is_deleted comes from the model, and
        // copies of loaded images stay live because the image readers return only non-deleted
        // rows.
        SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("inspection_id", checkListItemImages.getInspectionId());
        values.put("inspection_item_id", checkListItemImages.getInspectionItemId());
        values.put("inspection_image", checkListItemImages.getInspectionImage());
        values.put("created_at", checkListItemImages.getCreatedAt());
        values.put("deleted_at", checkListItemImages.getDeletedAt());
        values.put("updated_at", checkListItemImages.getUpdatedAt());
        values.put("is_deleted", checkListItemImages.getIsDeleted());
        values.put("image_created_at", checkListItemImages.getImageCreatedAt());
        long result = db.insert("inspection_checklist_item_images", null, values);
        db.close();
        return result;
    }

    /*delete inspection checklist item Images with imageID ,item ID, and inspection ID*/
    public void deleteInspectionCheckListItemImage(int imageId, int inspectionItemId, int inspectionId) {
        // Flags one image matched on all three ids and stamps deleted_at; only the database row
        // changes, and nothing is done with the stored path.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("deleted_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item_images", values,
                    "id = ? AND inspection_item_id = ? AND inspection_id = ? ",
                    new String[]{String.valueOf(imageId), String.valueOf(inspectionItemId), String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*update inspection checklist item Images with imageID ,item ID, and inspection ID*/
    public void updateInspectionCheckListItemImage(int imageId, int inspectionItemId, int inspectionId, String imagePath) {
        // Replaces only the stored path of one image matched on all three ids; updated_at and
        // image_created_at keep their old values.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("inspection_image", imagePath);
            db.update("inspection_checklist_item_images", values,
                    "id = ? AND inspection_item_id = ? AND inspection_id = ? ",
                    new String[]{String.valueOf(imageId), String.valueOf(inspectionItemId), String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*Delete inspection checklist item Image*/
    private void deleteInspectionCheckListItemImage(String inspectionId) {
        // Called from deleteInspection; flags every image row of the inspection with one shared
        // timestamp.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("deleted_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item_images", values, "inspection_id = ?", new String[]{String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*fetch all images of an item*/
    public ArrayList<InspectionCheckListItemImages> getAllInspectionCheckListItemImages(String inspectionId, String
            inspectionItemId) {
        // Returns the live images of one item in query order, never null; an exception leaves the
        // images read before it.
        ArrayList<InspectionCheckListItemImages> imageList = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select * from inspection_checklist_item_images" +
                    " where inspection_item_id ='" + inspectionItemId + "' AND " +
                    "is_deleted=0 AND inspection_id ='" + inspectionId + "'";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        InspectionCheckListItemImages itemImage = new InspectionCheckListItemImages();
                        itemImage.setId(cur.getInt(cur.getColumnIndex("id")));
                        itemImage.setInspectionId(cur.getInt(cur.getColumnIndex("inspection_id")));
                        itemImage.setInspectionItemId(cur.getInt(cur.getColumnIndex("inspection_item_id")));
                        itemImage.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                        itemImage.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            itemImage.setIsDeleted(false);
                        } else {
                            itemImage.setIsDeleted(true);
                        }
                        itemImage.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        itemImage.setInspectionImage(cur.getString(cur.getColumnIndex("inspection_image")));
                        itemImage.setImageCreatedAt(cur.getString(cur.getColumnIndex("image_created_at")));
                        imageList.add(itemImage);
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return imageList;
    }


    /*fetch all checklist item images*/
    public ArrayList<InspectionCheckListItemImages> getAllInspectionCheckListItemImages(String inspectionId) {
        // Returns the live images of every item of the inspection with no ordering, never null;
        // the item each image belongs to is read from its inspection_item_id.
        ArrayList<InspectionCheckListItemImages> checklistItemImagesList = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select * from inspection_checklist_item_images where " +
                    "inspection_id ='" + inspectionId + "' " +
                    "AND is_deleted=0 ";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        InspectionCheckListItemImages itemImages = new InspectionCheckListItemImages();
                        itemImages.setId(cur.getInt(cur.getColumnIndex("id")));
                        itemImages.setInspectionId(cur.getInt(cur.getColumnIndex("inspection_id")));
                        itemImages.setInspectionItemId(cur.getInt(cur.getColumnIndex("inspection_item_id")));
                        itemImages.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                        itemImages.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            itemImages.setIsDeleted(false);
                        } else {
                            itemImages.setIsDeleted(true);
                        }
                        itemImages.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        itemImages.setInspectionImage(cur.getString(cur.getColumnIndex("inspection_image")));
                        itemImages.setImageCreatedAt(cur.getString(cur.getColumnIndex("image_created_at")));
                        checklistItemImagesList.add(itemImages);
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return checklistItemImagesList;
    }

    /*Add inspection Auditor*/
    public long addInspectionCheckListItemAuditor(InspectionCheckListItemAuditor itemAuditor) {
        // No try/catch, so errors reach the caller; returns the new row id, or -1 if SQLite
        // rejects the row.
        SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("inspection_id", itemAuditor.getInspectionId());
        values.put("signature", itemAuditor.getSignature());
        values.put("date", itemAuditor.getDate());
        values.put("auditor_name", itemAuditor.getAuditorName());
        values.put("auditor_possition", itemAuditor.getAuditorPossition());
        values.put("created_at", itemAuditor.getCreatedAt());
        values.put("deleted_at", itemAuditor.getDeletedAt());
        values.put("updated_at", itemAuditor.getUpdatedAt());
        values.put("is_deleted", itemAuditor.getIsDeleted());
        values.put("image_created_at", itemAuditor.getImageCreatedAt());
        long result = db.insert("inspection_checklist_item_auditor", null, values);
        db.close();
        return result;
    }


    /*fetch all checklist item Auditor*/
    public ArrayList<InspectionCheckListItemAuditor> getAllInspectionAuditor(String inspectionId) {
        // Returns the live auditor rows of the inspection, never null; getInspection attaches this
        // list and duplicateInspection reinserts each entry under the new inspection.
        ArrayList<InspectionCheckListItemAuditor> auditorList = new ArrayList<>();
        Cursor cur = null;
        try {
            SQLiteDatabase db = sqliteOpenHelper.getReadableDatabase();
            String query = "select * from inspection_checklist_item_auditor where " +
                    "inspection_id ='" + inspectionId + "' " +
                    "AND is_deleted=0 ";
            cur = db.rawQuery(query, null);
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        InspectionCheckListItemAuditor itemAuditor = new InspectionCheckListItemAuditor();
                        itemAuditor.setId(cur.getInt(cur.getColumnIndex("id")));
                        itemAuditor.setInspectionId(cur.getInt(cur.getColumnIndex("inspection_id")));
                        itemAuditor.setSignature(cur.getString(cur.getColumnIndex("signature")));
                        itemAuditor.setDate(cur.getString(cur.getColumnIndex("date")));
                        itemAuditor.setAuditorName(cur.getString(cur.getColumnIndex("auditor_name")));
                        itemAuditor.setAuditorPossition(cur.getString(cur.getColumnIndex("auditor_possition")));
                        itemAuditor.setCreatedAt(cur.getString(cur.getColumnIndex("created_at")));
                        itemAuditor.setUpdatedAt(cur.getString(cur.getColumnIndex("updated_at")));
                        String isDeleted = cur.getString(cur.getColumnIndex("is_deleted"));
                        if (TextUtils.isEmpty(isDeleted) || !isDeleted.equalsIgnoreCase("1")) {
                            itemAuditor.setIsDeleted(false);
                        } else {
                            itemAuditor.setIsDeleted(true);
                        }
                        itemAuditor.setDeletedAt(cur.getString(cur.getColumnIndex("deleted_at")));
                        itemAuditor.setImageCreatedAt(cur.getString(cur.getColumnIndex("image_created_at")));
                        auditorList.add(itemAuditor);
                    } while (cur.moveToNext());
                    cur.close();
                }
            }
            if (cur != null) {
                cur.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return auditorList;
    }


    /*update Checklist item Auditor*/
    public void updateInspectionAuditor(InspectionCheckListItemAuditor itemAuditor) {
        // Rewrites the auditor's columns, matched on id and inspection id, leaving created_at and
        // the deletion columns as stored.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("inspection_id", itemAuditor.getInspectionId());
            values.put("signature", itemAuditor.getSignature());
            values.put("date", itemAuditor.getDate());
            values.put("auditor_name", itemAuditor.getAuditorName());
            values.put("auditor_possition", itemAuditor.getAuditorPossition());
            values.put("updated_at", itemAuditor.getUpdatedAt());
            values.put("image_created_at", itemAuditor.getImageCreatedAt());
            db.update("inspection_checklist_item_auditor", values, "id = ? AND inspection_id = ? ",
                    new String[]{String.valueOf(itemAuditor.getId()), String.valueOf(itemAuditor.getInspectionId())});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*Delete item Auditor*/
    public void deleteInspectionAuditor(int auditorId, int inspectionId) {
        // Flags one auditor matched on id and inspection id and stamps deleted_at; a mismatched
        // pair updates nothing.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("deleted_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item_auditor", values, "id = ? AND inspection_id = ?  "
                    , new String[]{String.valueOf(auditorId), String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Delete inspectionAuditor*/
    private void deleteInspectionAuditor(String inspectionId) {
        // Called from deleteInspection; flags every auditor of the inspection with one shared
        // timestamp.
        try {
            SQLiteDatabase db = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("is_deleted", true);
            values.put("deleted_at", AppUtility.getCurrentDateTime());
            db.update("inspection_checklist_item_auditor", values,
                    "inspection_id = ?", new String[]{String.valueOf(inspectionId)});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Duplicates the top-level category at position inside the same inspection: it reloads the
     * full inspection, appends " Copy" to the title and reinserts the category, then its children
     * with all their actions and images, each pointing at the new rows. There are no flags here,
     * so comments, actions and images are always copied, and the copy keeps the original's
     * item_sequence. position indexes the list in the order getInspection returned it; an
     * out-of-range position or an unknown id throws inside the try and copies nothing.
     */
    public void copyInspectionCategories(int position, String inspectionId) {
        try {
            Inspection inspection = getInspection(inspectionId);
            ArrayList<InspectionChecklistItem> itemList = inspection.getChecklistItemList();
            if (itemList != null && itemList.size() > 0) {
                InspectionChecklistItem mItem = itemList.get(position);
                mItem.setParentId(0);
                mItem.setInspectionId(inspection.getId());
                mItem.setCreatedAt(AppUtility.getCurrentDateTime());
                mItem.setUpdatedAt("");
                mItem.setIsDeleted(false);
                mItem.setIsParent(true);
                // mItem is the same object as itemList.get(position), so the title read here is
                // still the original; a category titled Safety becomes Safety Copy.
                mItem.setInspectionTitle(itemList.get(position).getInspectionTitle() + " Copy");
                int newMItemId = (int) addInspectionCheckListItem(mItem);
                mItem.setId(newMItemId);
                ArrayList<InspectionChecklistItem> subItemList = mItem.getSubCategoryList();
                if (subItemList != null && subItemList.size() > 0) {
                    for (int j = 0; j < subItemList.size(); j++) {
                        InspectionChecklistItem subItem = subItemList.get(j);
                        subItem.setInspectionId(mItem.getInspectionId());
                        subItem.setParentId(mItem.getId());
                        subItem.setCreatedAt(AppUtility.getCurrentDateTime());
                        subItem.setIsDeleted(false);
                        subItem.setUpdatedAt("");
                        subItem.setIsDeleted(false);
                        subItem.setIsParent(false);
                        int newSubItemId = (int) addInspectionCheckListItem(subItem);
                        subItem.setId(newSubItemId);

                        // Actions are re-pointed at the new child and the new category id, while
                        // completion state, assignee and due date carry over, so each copied
                        // action is open exactly when its original was.
                        ArrayList<InspectionChecklistItemAction> actionList = subItem.getActionList();
                        if (actionList != null && actionList.size() > 0) {
                            for (int a = 0; a < actionList.size(); a++) {
                                InspectionChecklistItemAction action = actionList.get(a);
                                action.setCreatedAt(AppUtility.getCurrentDateTime());
                                action.setInspectionId(inspection.getId());
                                action.setInspectionItemId(subItem.getId());
                                action.setUpdatedAt("");
                                action.setIsDeleted(false);
                                action.setDeletedAt("");
                                action.setInspectionItemParentId(mItem.getId());
                                addInspectionCheckListItemAction(action);
                            }
                        }

                        ArrayList<InspectionCheckListItemImages> imageList = subItem.getItemImageList();
                        if (imageList != null && imageList.size() > 0) {
                            for (int image = 0; image < imageList.size(); image++) {
                                InspectionCheckListItemImages itemimage = imageList.get(image);
                                itemimage.setInspectionId(inspection.getId());
                                itemimage.setInspectionItemId(subItem.getId());
                                itemimage.setCreatedAt(AppUtility.getCurrentDateTime());
                                itemimage.setUpdatedAt("");
                                addInspectionCheckListItemImage(itemimage);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies src to dst with one transferFrom call for the source's full size, first creating the
     * destination's parent directories and the file itself when they are missing. FileOutputStream
     * opens dst without append, so any existing contents are replaced. Both channels are closed in
     * finally even when the transfer throws, and any IOException goes to the caller.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null, outChannel = null;
        // getParentFile is used without a null check, so dst must include a parent directory in
        // its path.
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            if (inChannel != null) {
                inChannel.close();
            }
            if (outChannel != null) {
                outChannel.close();
            }
        }
    }


    /**
     * Builds a new, unsaved image model for the given path. The inspection id is parsed from text,
     * so a non-numeric id throws NumberFormatException, and the item id is set only when mItem is
     * not null; created_at is the current time, while image_created_at takes the caller's value.
     */
    private InspectionCheckListItemImages prepareItemImageModel(String imagepath, String createdAt, InspectionChecklistItem mItem, String inspectionId) {
        InspectionCheckListItemImages itemImages = new InspectionCheckListItemImages();
        itemImages.setInspectionId(Integer.parseInt(inspectionId));
        if (mItem != null) {
            itemImages.setInspectionItemId(mItem.getId());
        }
        itemImages.setInspectionImage(imagepath);
        itemImages.setCreatedAt(AppUtility.getCurrentDateTime());
        itemImages.setIsDeleted(false);
        itemImages.setImageCreatedAt(createdAt);
        return itemImages;
    }


    /**
     * Copies the user-facing fields of an existing action into a new model for the given
     * inspection and item. The id is not copied, so inserting the result creates a new row;
     * created_at stays unset while is_deleted is forced to false, and inspectionId is parsed from
     * text as in prepareItemImageModel.
     */
    private InspectionChecklistItemAction prepareItemActionModel(InspectionChecklistItemAction itemAction, Integer InspectionItemId, String inspectionId) {
        InspectionChecklistItemAction inspectionItemAction = new InspectionChecklistItemAction();
        inspectionItemAction.setInspectionId(Integer.parseInt(inspectionId));
        inspectionItemAction.setInspectionItemId(InspectionItemId);
        inspectionItemAction.setActionTitle(itemAction.getActionTitle());
        inspectionItemAction.setAssigneName(itemAction.getAssigneName());
        inspectionItemAction.setDueDate(itemAction.getDueDate());
        inspectionItemAction.setIsCompleted(itemAction.getIsCompleted());
        inspectionItemAction.setActionComment(itemAction.getActionComment());
        inspectionItemAction.setInspectionItemParentId(itemAction.getInspectionItemParentId());
        inspectionItemAction.setIsDeleted(false);
        inspectionItemAction.setUpdatedAt(itemAction.getUpdatedAt());
        return inspectionItemAction;
    }
}
