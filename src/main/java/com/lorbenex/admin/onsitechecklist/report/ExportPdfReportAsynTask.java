/*
 * Builds a PDF report for one inspection on a background thread, then opens it in a viewer or
 * passes it to a share chooser. The constructor takes a snapshot of the report options from the
 * given ReportSettingModel and from SettingPreference. doInBackground loads the inspection, opens
 * an A4 document under the external files directory, filters actions and counts the open ones, and
 * writes an optional cover page. It then writes the category and test tables, the final comments
 * and the signees, and closes the document. The isValidPdf flag it sets decides whether
 * onPostExecute opens the file or shows a toast. Row shading depends on three flags that the cell
 * builders flip on each call, so the order of cell building matters.
 */
package com.lorbenex.admin.onsitechecklist.report;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.ActionPerAssignee;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemAuditor;
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemImages;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItemAction;
import com.lorbenex.admin.onsitechecklist.models.ReportSettingModel;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.ScalingUtilities;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes no parameters and produces no progress or result values. Its inputs arrive through the
 * constructor and setMailSubject, and its output is the file at mFile plus the UI step in
 * onPostExecute. AsyncTask lets each instance execute only once, which fits the counters and
 * shading flags here: they get their starting values only from field initialisers and are never
 * reset.
 */
public class ExportPdfReportAsynTask extends AsyncTask<Void, Void, Void> {
    private String TAG = getClass().getName();
    private Context mContext;
    private long inspectionID;
    private ProgressDialog mProgressDialog;
    private File mFile;
    /**
     * Created and opened by createPdfDoc; every later add call writes into this document, so
     * nothing may be added before that method has run.
     */
    private Document mDocument;
    /**
     * Stays null until createPdfDoc has bound the document to a file stream. doInBackground treats
     * null as the sign that nothing can be written. createCoverPage draws text directly through
     * its content layer.
     */
    private PdfWriter writer;
    /**
     * Each font loads the same bundled TrueType file with Identity-H encoding and embedding, so
     * text outside the Latin range in titles and comments can be encoded. Only size, style and
     * colour differ between them; category titles use white so they stand out on the category bar
     * fill.
     */
    private Font categoryFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 10, Font.BOLD, BaseColor.WHITE);
    private Font subCategoryFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 9, Font.NORMAL);
    private Font subCategoryRedFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 9, Font.NORMAL, BaseColor.RED);
    private Font headerGreyFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 9, Font.NORMAL, BaseColor.LIGHT_GRAY);
    private Font actionHeaderFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 9, Font.NORMAL);
    private Font actionFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 9, Font.NORMAL);
    /**
     * Set to true only after doInBackground has written the tables into an open document. It
     * decides both whether the document is closed and what onPostExecute shows.
     */
    private boolean isValidPdf = false;
    /**
     * These three toggles all start false, so the first test row built is white and the second is
     * shaded. Each flag is flipped by its own cell builder.
     */
    private boolean isSubCatColored = false;
    private boolean isResultSubCateColored = false;
    private boolean isCommentSubCatColored = false;
    /**
     * The first four choose which test statuses appear in the report (see
     * getFilteredSubCategoryList), and the other five switch parts of the cover page. The
     * constructor overwrites all nine, so these initial values are never used in the report.
     */
    private boolean isReportWithPass = true;
    private boolean isReportWithFail = true;
    private boolean isReportWithNA = true;
    private boolean isReportWithNone = true;
    private boolean isReportWithCoverPage = true;
    private boolean isReportWithActionRequired = true;
    private boolean isReportWithOverallScore = true;
    private boolean isReportWithTestCompleted = true;
    private boolean isReportWithAssignee = true;
    /**
     * subCategoryBackgroundBaseColor fills alternate test rows; borderColor draws most of the
     * separator lines between cells.
     */
    private BaseColor subCategoryBackgroundBaseColor = new BaseColor(245, 246, 246);
    private BaseColor borderColor = new BaseColor(228, 228, 228);
    /**
     * Top-level items of the inspection, each holding its tests in getSubCategoryList.
     * calculateActionRequiredCount replaces those test lists in place before any table is written,
     * so generatePDFTable only sees filtered tests and actions.
     */
    private ArrayList<InspectionChecklistItem> categoryList;
    private final InspectionDbOperation inspectionDbOperation;
    /**
     * Loaded in doInBackground. The cover page, final comment and signee sections all read from
     * it.
     */
    private Inspection inspection;
    private ReportSettingModel reportSettingModel;
    /**
     * JPEG quality used when photos are re-encoded for the report; see the constructor for how it
     * is derived.
     */
    private int imageQuality;
    /**
     * Incremented by getFilteredItemList for each kept action that is not completed, and printed
     * on the cover page. It must be complete before createCoverPage runs, which is why
     * doInBackground filters first.
     */
    private int actionRequiredCount = 0;
    private SettingPreference settingPreference;
    private String passLabel, failLabel, naLabel, assigneeLabel;
    /**
     * Optional chart placed beside the assignee summary on the cover page; when it is null that
     * cell is left empty.
     */
    private Bitmap chartBitmap;
    private int tempTestCount = 0;
    private int checkTempTestCount = 0;
    /**
     * Null unless setMailSubject was called. onPostExecute checks for null to choose between
     * viewing the file and sending it.
     */
    private String mailSubject;

    /**
     * Reads every option once, on the thread that creates the task, so later changes to
     * preferences do not affect a task that already exists. The status filters come from the
     * ReportSettingModel and the cover-page switches from SettingPreference. reportSettingModel
     * must not be null, because its getters are called directly here.
     */
    public ExportPdfReportAsynTask(Context context, long inspectionId, ReportSettingModel reportSettingModel,
                                   Bitmap chartBitmap) {
        this.mContext = context;
        inspectionDbOperation = new InspectionDbOperation(context);
        this.inspectionID = inspectionId;
        this.reportSettingModel = reportSettingModel;
        // Quality is the stored report image quality plus 20. For example, a stored 50 gives 70,
        // which getActionImageCell and getInspectionImage then pass to Bitmap.compress.
        this.imageQuality = new SettingPreference(context).getReportImageQuality() + 20;
        this.chartBitmap = chartBitmap;
        this.settingPreference = new SettingPreference(context);
        this.isReportWithPass = reportSettingModel.isReportWithPass();
        this.isReportWithFail = reportSettingModel.isReportWithFail();
        this.isReportWithNA = reportSettingModel.isReportWithNa();
        this.isReportWithNone = reportSettingModel.isReportWithNone();
        this.isReportWithCoverPage = settingPreference.getReportWithCover();
        this.isReportWithActionRequired = settingPreference.getReportWithAction();
        this.isReportWithOverallScore = settingPreference.getReportWithOverallScore();
        this.isReportWithTestCompleted = settingPreference.getReportWithTestCompleted();
        this.isReportWithAssignee = settingPreference.getReportWithAssignee();
    }

    /**
     * With a subject, the finished PDF is handed to a mail intent instead of a viewer.
     */
    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground. The dialog cannot be cancelled, so it stays
        // on screen until onPostExecute dismisses it.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        getLabelsFromPreference();
        // The report settings go to the database layer with the id. A null result leaves
        // categoryList null, and every writing step below is then skipped.
        inspection = inspectionDbOperation.getInspection(String.valueOf(inspectionID), reportSettingModel);
        categoryList = inspection != null ? inspection.getChecklistItemList() : null;
        // Called before the check below because writer is set only when creating the file
        // succeeds. If that fails, writer stays null and no content is added.
        createPdfDoc();
        // Content is written only when there is at least one category and an open writer;
        // otherwise isValidPdf stays false and onPostExecute shows the "No pdf page" toast.
        if (categoryList != null && categoryList.size() > 0 && writer != null) {
            calculateActionRequiredCount();
            // The cover page needs both the front-page summary option from the model and the cover
            // preference; either one being off skips it.
            if (this.reportSettingModel != null && reportSettingModel.isReportFrontPageSummary() && isReportWithCoverPage)
                createCoverPage();
            generatePDFTable();
            // Reached after the tables are written. Exceptions inside the table writers are caught
            // there, so they do not stop this flag from being set.
            isValidPdf = true;
        }

        try {
            // The document is closed only when content was written, since closing writes the
            // finished PDF to mFile.
            if (isValidPdf)
                closePdfDoc();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each of the four labels falls back to its string resource when the stored value is empty,
     * and that default is saved back to preferences. For example, an empty pass label becomes the
     * yes_title text and is stored, so the next report reads it directly. The assignee header in
     * generatePDFTable relies on this stored value.
     */
    private void getLabelsFromPreference() {
        if (!TextUtils.isEmpty(settingPreference.getPassLabel())) {
            passLabel = settingPreference.getPassLabel();
        } else {
            passLabel = mContext.getResources().getString(R.string.yes_title);
            settingPreference.setPassLabel(mContext.getResources().getString(R.string.yes_title));
        }
        if (!TextUtils.isEmpty(settingPreference.getFailLabel())) {
            failLabel = settingPreference.getFailLabel();
        } else {
            failLabel = mContext.getResources().getString(R.string.no_title);
            settingPreference.setFailLabel(mContext.getResources().getString(R.string.no_title));
        }
        if (!TextUtils.isEmpty(settingPreference.getNaLabel())) {
            naLabel = settingPreference.getNaLabel();
        } else {
            naLabel = mContext.getResources().getString(R.string.na_title);
            settingPreference.setNaLabel(mContext.getResources().getString(R.string.na_title));
        }
        if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())) {
            assigneeLabel = settingPreference.getAssigneeLabel();
        } else {
            assigneeLabel = mContext.getResources().getString(R.string.assignee_title);
            settingPreference.setAssigneeLabel(mContext.getResources().getString(R.string.assignee_title));
        }

    }

    /**
     * Its main effect is to replace each category's test list with the one returned by
     * getFilteredItemList; the action count grows as a side effect of that filtering. Categories
     * whose test list is null or empty are left as they are. If getFilteredItemList returns null,
     * the category gets a null list, which getFilteredSubCategoryListFromCheckList later turns
     * into an empty one.
     */
    private void calculateActionRequiredCount() {
        for (int i = 0; i < categoryList.size(); i++) {
            InspectionChecklistItem item = categoryList.get(i);
            ArrayList<InspectionChecklistItem> tempList = item.getSubCategoryList();
            if (tempList != null && tempList.size() > 0) {
                tempList = getFilteredItemList(tempList);
                item.setSubCategoryList(tempList);
                categoryList.set(i, item);
            }

        }
    }

    /**
     * Keeps an action when its due-date kind is enabled in the report settings. Actions with a due
     * date and actions without one ("No Due Date", compared ignoring case) are switched on
     * separately. Completed actions are kept only when isActionCompleted is set. Only kept actions
     * that are not completed add to actionRequiredCount. A test that
     * has actions stays in the list even when all its actions are filtered out; it then carries an
     * empty action list. A test with no actions stays only when isTestsWithoutActions is set.
     * Returns null when reportSettingModel is null or the list is empty.
     */
    private ArrayList<InspectionChecklistItem> getFilteredItemList(ArrayList<InspectionChecklistItem> subList) {
        ArrayList<InspectionChecklistItem> newItemList = null;
        if (reportSettingModel != null && subList != null && subList.size() > 0) {
            newItemList = new ArrayList<>();
            for (int i = 0; i < subList.size(); i++) {
                InspectionChecklistItem checklistItem = subList.get(i);
                ArrayList<InspectionChecklistItemAction> actionList = checklistItem.getActionList();
                if (actionList != null && actionList.size() > 0) {
                    ArrayList<InspectionChecklistItemAction> newActionList = new ArrayList<>();
                    for (int j = 0; j < actionList.size(); j++) {
                        InspectionChecklistItemAction action = actionList.get(j);
                        // This check comes first, so a completed action is dropped whatever its
                        // due date when completed actions are not wanted.
                        if (action.getIsCompleted() && !reportSettingModel.isActionCompleted())
                            continue;
                        // Tests with actions having due date or without due date
                        if (reportSettingModel.isActionWithDueDate() && !action.getDueDate().equalsIgnoreCase("No Due Date")) {
                            if (!action.getIsCompleted())
                                actionRequiredCount++;
                            newActionList.add(action);
                        } else if (reportSettingModel.isActionWithoutDueDates() && action.getDueDate().equalsIgnoreCase("No Due Date")) {
                            if (!action.getIsCompleted())
                                actionRequiredCount++;
                            newActionList.add(action);
                        }
                    }
                    // The list is replaced even when it ends up empty; generatePDFTable then
                    // writes no action table for this test.
                    checklistItem.setActionList(newActionList);
                    newItemList.add(checklistItem);
                } else {
                    // Tests without any action
                    if (reportSettingModel.isTestsWithoutActions())
                        newItemList.add(checklistItem);
                }
            }
        }
        return newItemList;
    }

    /**
     * For each category that still has entries after status filtering, writes a category bar and
     * then one three-column row per test with its title, result and comment, followed by its
     * action table and photo rows. Tests are numbered as category position plus one, a dot, and
     * test position plus one, so the second test of the first category is 1.2. The column-header
     * row is written only when the first category (i == 0) has entries, so an empty first category
     * means no header. The final comment and the signees come last.
     */
    private void generatePDFTable() {
        for (int i = 0; i < categoryList.size(); i++) {
            InspectionChecklistItem item = categoryList.get(i);
            // The returned list has the same length as the category's test list, with null in
            // place of each test whose status is filtered out. Because these nulls count toward
            // the size, a category whose tests are all filtered out still gets its bar printed.
            ArrayList<InspectionChecklistItem> tempList = getFilteredSubCategoryListFromCheckList(item.getSubCategoryList());
            if (tempList != null && tempList.size() > 0) {
                if (i == 0) {
                    try {
                        // The widths 40/18/42 are relative, giving 40% of the table width to
                        // titles, 18% to results and 42% to comments. Each test row below uses the
                        // same widths so that the columns line up with this header.
                        PdfPTable table = new PdfPTable(3);
                        table.setWidths(new int[]{40, 18, 42});
                        table.setWidthPercentage(100);

                        PdfPCell cell = getEmptyCell("");
                        table.addCell(cell);

                        cell = getResultHeaderCell(mContext.getString(R.string.result), headerGreyFont);
                        table.addCell(cell);

                        table.addCell(getCommentHeaderCell(mContext.getString(R.string.comments), headerGreyFont));
                        mDocument.add(table);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // getCategoryCell upper-cases the title. A one-column table at 100% width makes
                // the bar span the full text width.
                PdfPCell cell = getCategoryCell(item.getInspectionTitle());
                PdfPTable parentTable = new PdfPTable(1);
                parentTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                parentTable.setWidthPercentage(100);
                parentTable.addCell(cell);

                try {
                    mDocument.add(parentTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

            }

            if (tempList != null && tempList.size() > 0) {
                for (int j = 0; j < tempList.size(); j++) {
                    // Each test gets its own table so that its action table and photo rows can be
                    // added to the document directly after it.
                    PdfPTable subParentTable = new PdfPTable(3);
                    try {
                        subParentTable.setWidths(new int[]{40, 18, 42});
                        subParentTable.setWidthPercentage(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    InspectionChecklistItem checklistItem = tempList.get(j);
                    PdfPCell subCell;
                    if (checklistItem != null) {
                        // Example: the third entry of the second category is titled "2.3 "
                        // followed by the test title. Numbering counts hidden entries as well, so
                        // numbers can skip when tests are filtered out.
                        subCell = getSubCategoryCell((i + 1) + "." + (j + 1) + " " + checklistItem.getInspectionTitle());
                        subParentTable.addCell(subCell);

                        // Status: 1 = pass, 2 = fail, 3 = N/A
                        if (checklistItem.getStatus() == AppConstants.FAIL) {
                            // getResultSubCategory first applies and advances the alternating
                            // style, and setRedColorInCell then overrides those colours. A failed
                            // result is therefore tinted on shaded and white rows alike, and the
                            // toggle still advances.
                            PdfPCell resultCell = getResultSubCategory(failLabel, subCategoryRedFont);
                            setRedColorInCell(resultCell);
                            subParentTable.addCell(resultCell);
                        } else if (checklistItem.getStatus() == AppConstants.PASS) {
                            PdfPCell resultCell = getResultSubCategory(passLabel, subCategoryFont);
                            subParentTable.addCell(resultCell);
                        } else if (checklistItem.getStatus() == AppConstants.N_A) {
                            PdfPCell resultCell = getResultSubCategory(naLabel, subCategoryFont);
                            subParentTable.addCell(resultCell);
                        } else {
                            PdfPCell resultCell = getResultSubCategory("", subCategoryFont);
                            subParentTable.addCell(resultCell);
                        }

                        PdfPCell commentCell = getCommentSubCategoryCell(checklistItem.getComments(), subCategoryFont);
                        subParentTable.addCell(commentCell);
                        // The default cell only styles cells added from text or phrases. The
                        // PdfPCell objects added above keep their own borders.
                        subParentTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        try {
                            mDocument.add(subParentTable);
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        ArrayList<InspectionChecklistItemAction> actionList = checklistItem.getActionList();
                        if (actionList != null && actionList.size() > 0) {
                            // The five columns hold the action title, assignee, due date,
                            // completion flag and comment. The relative widths 20/16/16/13/25 add
                            // up to 90, so each column gets its share of 90; for example, the
                            // comment column gets about 28% of the width.
                            PdfPTable actionTable = new PdfPTable(5);
                            try {
                                actionTable.setWidths(new int[]{20, 16, 16, 13, 25});
                                actionTable.setWidthPercentage(100);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            PdfPCell actionCell = getActionHeaderCell(mContext.getString(R.string.action_title));
                            actionTable.addCell(actionCell);

                            // Uses the assignee label from preferences. getLabelsFromPreference
                            // has already stored a default there when it was empty, so this branch
                            // is the usual one.
                            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())) {
                                actionCell = getActionHeaderCell(settingPreference.getAssigneeLabel());
                            } else {
                                getActionHeaderCell(mContext.getString(R.string.assignee_text));
                                actionCell = null;
                            }

                            actionTable.addCell(actionCell);

                            actionCell = getActionHeaderCell(mContext.getString(R.string.due_date));
                            actionTable.addCell(actionCell);

                            actionCell = getActionHeaderCell(mContext.getString(R.string.complete_report_title));
                            actionTable.addCell(actionCell);

                            actionCell = getActionHeaderCommentCell(mContext.getString(R.string.action_comment));
                            actionTable.addCell(actionCell);

                            // Adds one row of five cells per kept action, in the same order as the
                            // header cells above.
                            for (int k = 0; k < actionList.size(); k++) {
                                InspectionChecklistItemAction action = actionList.get(k);

                                actionCell = getActionCell(action.getActionTitle());
                                actionTable.addCell(actionCell);

                                actionCell = getActionCell(action.getAssigneName());
                                actionTable.addCell(actionCell);

                                // Actions without a due date show the N/A report text instead of
                                // the stored "No Due Date" value. This uses the same
                                // case-insensitive test as the filtering in getFilteredItemList.
                                if (action.getDueDate().equalsIgnoreCase("No Due Date")) {
                                    actionCell = getActionCell(mContext.getString(R.string.n_a_report_title));
                                    actionTable.addCell(actionCell);
                                } else {
                                    actionCell = getActionCell(action.getDueDate());
                                    actionTable.addCell(actionCell);
                                }

                                if (action.getIsCompleted())
                                    actionCell = getActionCell("" + mContext.getString(R.string.yes));
                                else
                                    actionCell = getActionCell("" + mContext.getString(R.string.no));
                                actionTable.addCell(actionCell);

                                actionCell = getActionCommentCell(action.getActionComment());
                                actionTable.addCell(actionCell);
                            }

                            actionTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                            try {
                                mDocument.add(actionTable);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayList<InspectionCheckListItemImages> itemImageList;
                        // Photos are added only when the report settings ask for images; the
                        // action table above does not depend on this setting.
                        if (reportSettingModel != null && reportSettingModel.isReportImages()) {

                            itemImageList = checklistItem.getItemImageList();
                            if (itemImageList != null && itemImageList.size() > 0) {
                                PdfPTable imageTable = new PdfPTable(4);
                                try {
                                    imageTable.setWidths(new int[]{25, 25, 25, 25});
                                    imageTable.setWidthPercentage(100);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // indexI counts the cells started in the current row of four. On
                                // the fourth image the row is written and a fresh four-column
                                // table begins. An image that cannot be loaded still moves the
                                // counter forward; completeRow then fills its place, so the row
                                // is not dropped.
                                int indexI = 0;
                                for (int k = 0; k < itemImageList.size(); k++) {
                                    InspectionCheckListItemImages inspectionImage = itemImageList.get(k);
                                    indexI = indexI + 1;
                                    if (indexI == 4) {
                                        if (inspectionImage != null && !TextUtils.isEmpty(inspectionImage.getInspectionImage())) {
                                            // The file path is the external files directory
                                            // followed by the stored image name. The label drawn
                                            // on the photo is the test number plus the image
                                            // position, so the fifth image of test 1.2 is labelled
                                            // "1.2.5".
                                            PdfPCell actionImageCell = getActionImageCell(AppUtility.getExternFileDirectory(mContext) + inspectionImage.getInspectionImage(), inspectionImage.getImageCreatedAt(), (i + 1) + "." + (j + 1) + "." + (k + 1));
                                            if (actionImageCell != null) {
                                                imageTable.addCell(actionImageCell);
                                            }
                                        }
                                        imageTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                                        imageTable.completeRow();
                                        try {
                                            mDocument.add(imageTable);
                                        } catch (DocumentException e) {
                                            e.printStackTrace();
                                        }
                                        // A new table is needed because the row just flushed has
                                        // already been handed to the document.
                                        imageTable = new PdfPTable(4);
                                        try {
                                            imageTable.setWidths(new int[]{25, 25, 25, 25});
                                            imageTable.setWidthPercentage(100);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        indexI = 0;
                                    } else {
                                        if (inspectionImage != null && !TextUtils.isEmpty(inspectionImage.getInspectionImage())) {
                                            PdfPCell actionImageCell = getActionImageCell(AppUtility.getExternFileDirectory(mContext) + inspectionImage.getInspectionImage(), inspectionImage.getImageCreatedAt(), (i + 1) + "." + (j + 1) + "." + (k + 1));
                                            if (actionImageCell != null) {
                                                imageTable.addCell(actionImageCell);
                                            }
                                        }
                                    }
                                    // After the last image, the row is padded with blank white
                                    // cells up to four. Example: seven images leave indexI at 3 at
                                    // this point, so one blank cell is added. When the count is a
                                    // multiple of four, indexI is 0 here, no blank is added, and
                                    // the freshly created empty table is passed to the document.
                                    if (k + 1 == itemImageList.size()) {
                                        PdfPCell blankCell = new PdfPCell();
                                        setImageCellBackground(blankCell);
                                        if (indexI == 1) {
                                            imageTable.addCell(blankCell);
                                            imageTable.addCell(blankCell);
                                            imageTable.addCell(blankCell);
                                        } else if (indexI == 2) {
                                            imageTable.addCell(blankCell);
                                            imageTable.addCell(blankCell);
                                        } else if (indexI == 3) {
                                            imageTable.addCell(blankCell);
                                        }

                                        try {
                                            imageTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                                            imageTable.completeRow();
                                            mDocument.add(imageTable);
                                        } catch (DocumentException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        // If no tests added then this else part is for null test object
                        if (tempList.size() == 1) {
                            subCell = getSubCategoryCell(mContext.getString(R.string.no_test_found_msg));
                            subParentTable.addCell(subCell);
                            PdfPCell resultCell = getResultSubCategory("", subCategoryFont);
                            subParentTable.addCell(resultCell);
                            PdfPCell commentCell = getCommentSubCategoryCell("", subCategoryFont);
                            subParentTable.addCell(commentCell);
                            subParentTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            try {
                                mDocument.add(subParentTable);
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }

        // Add finale report comment if available in inspection
        addFinalComment();

        // Add inspection auditor if available in inspection
        addInspectionAuditor();
    }

    /**
     * Maps each test through getFilteredSubCategoryList without removing anything. Position j in
     * the result therefore matches position j in the input, and a null marks a hidden test. Null
     * or empty input gives an empty list, never null.
     */
    private ArrayList<InspectionChecklistItem> getFilteredSubCategoryListFromCheckList(ArrayList<InspectionChecklistItem> subCategoryListFromCheckList) {
        ArrayList<InspectionChecklistItem> filteredSubCatList = new ArrayList<>();
        if (subCategoryListFromCheckList != null && subCategoryListFromCheckList.size() > 0) {
            for (int r = 0; r < subCategoryListFromCheckList.size(); r++) {
                filteredSubCatList.add(getFilteredSubCategoryList(subCategoryListFromCheckList.get(r)));
            }
        }
        return filteredSubCatList;
    }

    // Status: 0 = none, 1 = pass, 2 = fail, 3 = N/A
    private InspectionChecklistItem getFilteredSubCategoryList(InspectionChecklistItem checklistItem) {

        // The four switches allow 16 combinations. All on returns the item unchanged, each of the
        // 14 mixed combinations is spelled out below, and all off matches none of them, so it
        // reaches the final return and keeps the item. Example: pass and fail on with N/A and none
        // off keeps PASS and FAIL tests and returns null for status 0 and N/A.
        if (isReportWithPass && isReportWithFail && isReportWithNA && isReportWithNone)
            return checklistItem;
        else {
            if (isReportWithPass && !isReportWithFail && !isReportWithNA && !isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.PASS) ? checklistItem : null;
            else if (!isReportWithPass && isReportWithFail && !isReportWithNA && !isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.FAIL) ? checklistItem : null;
            else if (!isReportWithPass && !isReportWithFail && isReportWithNA && !isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.N_A) ? checklistItem : null;
            else if (!isReportWithPass && !isReportWithFail && !isReportWithNA && isReportWithNone)
                return (checklistItem.getStatus() == 0) ? checklistItem : null;
            else if (isReportWithPass && isReportWithFail && isReportWithNA && !isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.PASS || checklistItem.getStatus() == AppConstants.FAIL || checklistItem.getStatus() == AppConstants.N_A) ? checklistItem : null;
            else if (isReportWithPass && !isReportWithFail && isReportWithNA && isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.PASS || checklistItem.getStatus() == AppConstants.N_A || checklistItem.getStatus() == 0) ? checklistItem : null;
            else if (isReportWithPass && isReportWithFail && !isReportWithNA && isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.PASS || checklistItem.getStatus() == AppConstants.FAIL || checklistItem.getStatus() == 0) ? checklistItem : null;
            else if (!isReportWithPass && isReportWithFail && isReportWithNA && isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.FAIL || checklistItem.getStatus() == AppConstants.N_A || checklistItem.getStatus() == 0) ? checklistItem : null;
            else if (isReportWithPass && isReportWithFail && !isReportWithNA && !isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.PASS || checklistItem.getStatus() == AppConstants.FAIL) ? checklistItem : null;
            else if (!isReportWithPass && isReportWithFail && isReportWithNA && !isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.FAIL || checklistItem.getStatus() == AppConstants.N_A) ? checklistItem : null;
            else if (!isReportWithPass && !isReportWithFail && isReportWithNA && isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.N_A || checklistItem.getStatus() == 0) ? checklistItem : null;
            else if (isReportWithPass && !isReportWithFail && !isReportWithNA && isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.PASS || checklistItem.getStatus() == 0) ? checklistItem : null;
            else if (!isReportWithPass && isReportWithFail && !isReportWithNA && isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.FAIL || checklistItem.getStatus() == 0) ? checklistItem : null;
            else if (isReportWithPass && !isReportWithFail && isReportWithNA && !isReportWithNone)
                return (checklistItem.getStatus() == AppConstants.PASS || checklistItem.getStatus() == AppConstants.N_A) ? checklistItem : null;
        }
        return checklistItem;
    }

    private void addFinalComment() {
        // Adds the heading and the inspection's template comment after all the tables; nothing is
        // written when the comment is empty or the inspection is null.
        if (inspection != null && !TextUtils.isEmpty(inspection.getTemplateComment())) {
            try {
                Paragraph paragraphResult = new Paragraph();
                Chunk newLine = new Chunk("\n");
                paragraphResult.add(newLine);
                Chunk comment = new Chunk("FINAL COMMENTS", headerGreyFont);
                Chunk inspectionComment = new Chunk(inspection.getTemplateComment(), subCategoryFont);
                paragraphResult.add(comment);
                paragraphResult.add(newLine);
                paragraphResult.add(newLine);
                paragraphResult.add(inspectionComment);
                paragraphResult.setAlignment(Element.ALIGN_LEFT);
                mDocument.add(paragraphResult);
            } catch (DocumentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays out the signees four to a row, like the photo grid: a heading paragraph, then rows of
     * signature cells, with the last row padded by blank cells. getSignatureCell returns a cell
     * for every signee, so no entry is dropped and each last row reaches exactly four cells.
     * Example: five signees give one full row and a second row with one signee and three blanks.
     */
    private void addInspectionAuditor() {
        if (inspection != null) {
            ArrayList<InspectionCheckListItemAuditor> auditorList = inspection.getAuditorList();
            if (auditorList != null && auditorList.size() > 0) {
                try {
                    Paragraph paragraphResult = new Paragraph();
                    Chunk newLine = new Chunk("\n");
                    paragraphResult.add(newLine);
                    Chunk comment = new Chunk("SIGNEES", headerGreyFont);
                    paragraphResult.add(comment);
                    paragraphResult.add(newLine);
                    paragraphResult.add(newLine);
                    paragraphResult.setAlignment(Element.ALIGN_LEFT);
                    mDocument.add(paragraphResult);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable auditorTable = new PdfPTable(4);
                try {
                    auditorTable.setWidths(new int[]{25, 25, 25, 25});
                    auditorTable.setWidthPercentage(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int indexI = 0;
                for (int a = 0; a < auditorList.size(); a++) {
                    InspectionCheckListItemAuditor inspectionCheckListItemAuditor = auditorList.get(a);
                    indexI = indexI + 1;
                    if (indexI == 4) {
                        // The signature path is the external files directory followed by the
                        // stored signature name. The name and position are passed along so that
                        // the cell still shows text when the image is missing.
                        PdfPCell auditorImageCell = getSignatureCell(AppUtility.getExternFileDirectory(mContext) + inspectionCheckListItemAuditor.getSignature(), inspectionCheckListItemAuditor.getAuditorName(), inspectionCheckListItemAuditor.getAuditorPossition());
                        if (auditorImageCell != null) {
                            setSignatureCellBackground(auditorImageCell);
                            auditorTable.addCell(auditorImageCell);
                        }
                        auditorTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        try {
                            mDocument.add(auditorTable);
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        auditorTable = new PdfPTable(4);
                        try {
                            auditorTable.setWidths(new int[]{25, 25, 25, 25});
                            auditorTable.setWidthPercentage(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        indexI = 0;
                    } else {
                        PdfPCell auditorImageCell = getSignatureCell(AppUtility.getExternFileDirectory(mContext) + inspectionCheckListItemAuditor.getSignature(), inspectionCheckListItemAuditor.getAuditorName(), inspectionCheckListItemAuditor.getAuditorPossition());
                        if (auditorImageCell != null) {
                            setSignatureCellBackground(auditorImageCell);
                            auditorTable.addCell(auditorImageCell);
                        }
                    }
                    // The same padding rule as the photo grid applies here. There is no
                    // completeRow call, so the blanks are what fill the row to four cells.
                    if (a + 1 == auditorList.size()) {
                        PdfPCell blankCell = new PdfPCell();
                        setImageCellBackground(blankCell);
                        if (indexI == 1) {
                            auditorTable.addCell(blankCell);
                            auditorTable.addCell(blankCell);
                            auditorTable.addCell(blankCell);
                        } else if (indexI == 2) {
                            auditorTable.addCell(blankCell);
                            auditorTable.addCell(blankCell);
                        } else if (indexI == 3) {
                            auditorTable.addCell(blankCell);
                        }

                        try {
                            auditorTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            mDocument.add(auditorTable);
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a centred cell with the name, the position and, when the file exists and decodes, the
     * signature image. A missing or undecodable file gives a text-only cell, never null. The
     * decoded bitmap is re-encoded as JPEG at quality 100 so that Image.getInstance can build the
     * image from bytes.
     */
    private PdfPCell getSignatureCell(String auditorSignatureFile, String auditorName, String auditorPosition) {
        Image auditorSignatureImage = null;
        File file = new File(auditorSignatureFile);
        if (file.exists()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bitmap = BitmapFactory.decodeFile(auditorSignatureFile, bounds);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                    try {
                        auditorSignatureImage = Image.getInstance(stream.toByteArray());
                    } catch (BadElementException | IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Null or empty name and position become empty strings so that the chunks below can always
        // be built.
        if (TextUtils.isEmpty(auditorName))
            auditorName = "";
        if (TextUtils.isEmpty(auditorPosition))
            auditorPosition = "";

        Paragraph paragraph = new Paragraph();
        paragraph.add(new Chunk("\n"));
        paragraph.add(new Chunk(auditorName, subCategoryFont));
        paragraph.add(new Chunk("\n"));
        paragraph.add(new Chunk(auditorPosition, subCategoryFont));
        paragraph.add(new Chunk("\n\n"));
        if (auditorSignatureImage != null) {
            // The image is drawn at 12% of its natural size; a natural width of 1000 units becomes
            // 120. The chunk with zero offsets and no leading change places it inline under the
            // text lines.
            auditorSignatureImage.scalePercent(12);
            paragraph.add(new Chunk(auditorSignatureImage, 0, 0, false));
        }

        PdfPCell cell = new PdfPCell();
        paragraph.setAlignment(Paragraph.ALIGN_CENTER);
        cell.addElement(paragraph);
        return cell;
    }

    /**
     * Returns null when the file is missing, cannot be decoded, or cannot be turned into an iText
     * Image; generatePDFTable then skips the cell. Otherwise the photo is stamped with its number,
     * plus its date when timestamps are enabled, compressed as JPEG at imageQuality, and put into
     * a cell that scales the image to the cell width.
     */
    private PdfPCell getActionImageCell(String actionImagePath, String imageDate, String imageNo) {
        PdfPCell cell;
        Image actionImage;
        Bitmap bitmap = null;

        File file = new File(actionImagePath);
        if (file.exists()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(actionImagePath, bounds);
        }
        if (bitmap != null) {
            Bitmap bitmapImage = null;
            // reportSettingModel is used without a null check here. It cannot be null by this
            // point, because the constructor already read it.
            if (reportSettingModel.isReportImagesTimeStamps()) {
                //  Add time stamp and image number in image
                bitmapImage = AppUtility.drawTextToBitmap(mContext,
                        bitmap,
                        imageDate,
                        imageNo);
            } else {
                //  Add only image number in image
                bitmapImage = AppUtility.drawTextToBitmap(mContext,
                        bitmap,
                        "",
                        imageNo);
            }

            // If drawTextToBitmap returns null, the original unstamped bitmap is kept.
            if (bitmapImage != null) {
                bitmap = bitmapImage;
            }
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream);
                actionImage = null;
                try {
                    actionImage = Image.getInstance(stream.toByteArray());
                } catch (BadElementException | IOException e) {
                    e.printStackTrace();
                }
            } else
                actionImage = null;

            if (actionImage != null) {
                cell = new PdfPCell(actionImage, true);
                setImageCellBackground(cell);
            } else {
                cell = null;
            }
        } else {
            cell = null;
        }

        return cell;
    }

    /**
     * White borders and background make the cell edges invisible on the white page, while the
     * 1-point borders and the padding leave space between neighbouring photos.
     */
    private void setImageCellBackground(PdfPCell cell) {
        cell.setBorderColorLeft(BaseColor.WHITE);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(BaseColor.WHITE);
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(10);
        cell.setPaddingTop(10);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
    }

    /**
     * Same as the photo style apart from a larger top padding of 15 instead of 10, which separates
     * each signee from the row above.
     */
    private void setSignatureCellBackground(PdfPCell cell) {
        cell.setBorderColorLeft(BaseColor.WHITE);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(BaseColor.WHITE);
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(10);
        cell.setPaddingTop(15);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
    }

    /**
     * Chart variant of the white style: no bottom padding, left padding of 10 and right padding of
     * 2.
     */
    private void setChartImageCellBackground(PdfPCell cell) {
        cell.setBorderColorLeft(BaseColor.WHITE);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(BaseColor.WHITE);
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(0);
        cell.setPaddingTop(10);
        cell.setPaddingLeft(10);
        cell.setPaddingRight(2);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
    }

    /**
     * Overrides the colours set by the alternating result style. The top border takes the fill
     * colour, while the left, right and bottom edges keep borderColor, so the column grid stays
     * visible.
     */
    private void setRedColorInCell(PdfPCell cell) {
        BaseColor bgColor = new BaseColor(247, 228, 220);
        cell.setBorderColorLeft(borderColor);
        cell.setBorderColorRight(borderColor);
        cell.setBorderColorTop(bgColor);
        cell.setBorderColorBottom(borderColor);
        cell.setBackgroundColor(bgColor);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(5);
        cell.setPaddingTop(5);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setLeading(0, 1);
    }

    /**
     * Only the bottom edge shows a line; the side borders have zero width.
     */
    private void setBottomColorInCell(PdfPCell cell) {
        cell.setBorderColorLeft(BaseColor.WHITE);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(BaseColor.LIGHT_GRAY);
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(0f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(0f);
        cell.setPaddingBottom(5);
        cell.setPaddingTop(5);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
    }

    /**
     * Null or empty text gives an empty chunk, so a missing title or assignee still produces a
     * cell and the action row keeps all five columns.
     */
    private PdfPCell getActionCell(String actionTitle) {
        Paragraph paragraph = new Paragraph();
        if (!TextUtils.isEmpty(actionTitle))
            paragraph.add(new Chunk(actionTitle, actionFont));
        else
            paragraph.add(new Chunk("", actionFont));

        PdfPCell cell = new PdfPCell();
        cell.addElement(paragraph);
        setActionBackground(cell);
        return cell;
    }

    /**
     * Same as getActionCell but styled as the last column, which has no coloured right border.
     */
    private PdfPCell getActionCommentCell(String actionTitle) {
        Paragraph paragraph = new Paragraph();
        if (!TextUtils.isEmpty(actionTitle))
            paragraph.add(new Chunk(actionTitle, actionFont));
        else
            paragraph.add(new Chunk("", actionFont));

        PdfPCell cell = new PdfPCell();
        cell.addElement(paragraph);
        setActionCommentBackground(cell);
        return cell;
    }

    /**
     * The right and bottom borders draw the grid between action columns. The left width is zero,
     * so neighbouring cells share one line rather than drawing two.
     */
    private void setActionBackground(PdfPCell cell) {
        cell.setBorderColorLeft(BaseColor.WHITE);
        cell.setBorderColorRight(borderColor);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(borderColor);
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(0f);
        cell.setPaddingBottom(10);
        cell.setPaddingTop(10);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setLeading(0, 1);
    }

    private void setActionCommentBackground(PdfPCell cell) {
        cell.setBorderColorLeft(BaseColor.WHITE);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(borderColor);
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(0f);
        cell.setPaddingBottom(10);
        cell.setPaddingTop(10);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setLeading(0, 1);
    }

    /**
     * Header cell for the first four action columns; the text goes in unchanged, so callers must
     * pass a non-empty title for the column to read well.
     */
    private PdfPCell getActionHeaderCell(String headerTitle) {
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Chunk(headerTitle, actionHeaderFont));

        PdfPCell cell = new PdfPCell();
        cell.addElement(paragraph);
        setActionHeaderBackground(cell);
        return cell;
    }

    /**
     * Header for the comment column; it differs from getActionHeaderCell only in its border style.
     */
    private PdfPCell getActionHeaderCommentCell(String headerTitle) {
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Chunk(headerTitle, actionHeaderFont));

        PdfPCell cell = new PdfPCell();
        cell.addElement(paragraph);
        setActionHeaderCommentBackground(cell);
        return cell;
    }

    /**
     * The left border and the fill share the header colour, so adjacent header cells run together,
     * and only the right and bottom lines separate the columns.
     */
    private void setActionHeaderBackground(PdfPCell cell) {
        BaseColor bgColor = new BaseColor(211, 226, 233);
        cell.setBorderColorLeft(bgColor);
        cell.setBorderColorRight(borderColor);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(borderColor);
        cell.setBackgroundColor(bgColor);
        cell.setBorderWidthTop(0f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(0f);
        cell.setPaddingBottom(10);
        cell.setPaddingTop(10);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(1);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setLeading(0, 1);
    }

    /**
     * Mirror of the header style for the last column: the line is on the left, and the right edge
     * has zero width.
     */
    private void setActionHeaderCommentBackground(PdfPCell cell) {
        BaseColor bgColor = new BaseColor(211, 226, 233);
        cell.setBorderColorLeft(borderColor);
        cell.setBorderColorRight(bgColor);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(borderColor);
        cell.setBackgroundColor(bgColor);
        cell.setBorderWidthTop(0f);
        cell.setBorderWidthRight(0f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(10);
        cell.setPaddingTop(10);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(1);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setLeading(0, 1);
    }

    /**
     * Centred header for the comments column of the column-header row.
     */
    private PdfPCell getCommentHeaderCell(String title, Font font) {
        PdfPCell cell;
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Chunk(title, font));
        paragraph.setAlignment(Paragraph.ALIGN_CENTER);
        cell = new PdfPCell();
        cell.addElement(paragraph);
        setCommentHeaderCellBackground(cell);
        return cell;
    }

    /**
     * Null or empty comments print as an empty cell. A comment equal to "COMMENTS" in any case is
     * centred, and other text stays left-aligned. Calling this flips isCommentSubCatColored
     * through its background setter.
     */
    private PdfPCell getCommentSubCategoryCell(String title, Font font) {
        PdfPCell cell;
        Paragraph paragraph;
        paragraph = new Paragraph();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        paragraph.add(new Chunk(title, font));
        if (title.equalsIgnoreCase("COMMENTS"))
            paragraph.setAlignment(Paragraph.ALIGN_CENTER);

        cell = new PdfPCell();
        cell.addElement(paragraph);
        setCommentSubCategoryCellBackground(cell);
        return cell;
    }

    /**
     * The top and left borders carry borderColor, so the header row shows a line above and between
     * its cells.
     */
    private void setCommentHeaderCellBackground(PdfPCell cell) {
        cell.setBorderColorLeft(borderColor);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(borderColor);
        cell.setBorderColorBottom(BaseColor.WHITE);
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(10);
        cell.setPaddingTop(10);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setLeading(0, 1);
    }

    /**
     * Alternates on each call: odd rows white, even rows shaded. For example, after three rows the
     * flag is true again, so the fourth comment cell is shaded.
     */
    private void setCommentSubCategoryCellBackground(PdfPCell cell) {
        if (isCommentSubCatColored) {
            cell.setBorderColorLeft(subCategoryBackgroundBaseColor);
            cell.setBorderColorRight(subCategoryBackgroundBaseColor);
            cell.setBorderColorTop(subCategoryBackgroundBaseColor);
            cell.setBorderColorBottom(borderColor);
            cell.setBackgroundColor(subCategoryBackgroundBaseColor);
            isCommentSubCatColored = false;
        } else {
            cell.setBorderColorLeft(BaseColor.WHITE);
            cell.setBorderColorRight(BaseColor.WHITE);
            cell.setBorderColorTop(BaseColor.WHITE);
            cell.setBorderColorBottom(borderColor);
            cell.setBackgroundColor(BaseColor.WHITE);
            isCommentSubCatColored = true;
        }
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(5);
        cell.setPaddingTop(5);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setLeading(0, 1);
    }

    /**
     * Centred header for the result column, used only in the column-header row of
     * generatePDFTable.
     */
    private PdfPCell getResultHeaderCell(String title, Font font) {
        PdfPCell cell;
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Chunk(title, font));
        paragraph.setAlignment(Paragraph.ALIGN_CENTER);
        cell = new PdfPCell();
        cell.addElement(paragraph);
        setResultHeaderCellBackground(cell);
        return cell;
    }

    private void setResultHeaderCellBackground(PdfPCell cell) {
        cell.setBorderColorLeft(borderColor);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(borderColor);
        cell.setBorderColorBottom(BaseColor.WHITE);
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(10);
        cell.setPaddingTop(10);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setLeading(0, 1);
    }

    /**
     * Builds the result cell. Its background setter flips isResultSubCateColored, so even a blank
     * result must be built here to keep the shading in step with the title and comment cells.
     */
    private PdfPCell getResultSubCategory(String title, Font font) {
        PdfPCell cell;
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Chunk(title, font));
        cell = new PdfPCell();
        cell.addElement(paragraph);
        setResultSubCategoryCellBackground(cell);
        return cell;
    }

    private void setResultSubCategoryCellBackground(PdfPCell cell) {
        // When shaded, the top border takes the fill colour so the cell reads as one block; the
        // side borders keep borderColor to mark the column.
        if (isResultSubCateColored) {
            cell.setBorderColorLeft(borderColor);
            cell.setBorderColorRight(borderColor);
            cell.setBorderColorTop(subCategoryBackgroundBaseColor);
            cell.setBorderColorBottom(borderColor);
            cell.setBackgroundColor(subCategoryBackgroundBaseColor);
            isResultSubCateColored = false;
        } else {
            cell.setBorderColorLeft(borderColor);
            cell.setBorderColorRight(borderColor);
            cell.setBorderColorTop(BaseColor.WHITE);
            cell.setBorderColorBottom(borderColor);
            cell.setBackgroundColor(BaseColor.WHITE);
            isResultSubCateColored = true;
        }
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(5);
        cell.setPaddingTop(5);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setLeading(0, 1);
    }

    /**
     * Builds the numbered title cell of a test row. Its background setter flips isSubCatColored,
     * which starts each row's alternation.
     */
    private PdfPCell getSubCategoryCell(String title) {
        PdfPCell cell;
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Chunk(title, subCategoryFont));
        cell = new PdfPCell();
        cell.addElement(paragraph);
        setSubCategoryCellBackground(cell);
        return cell;
    }

    /**
     * The three row builders each flip their own flag on every call: isSubCatColored here,
     * isResultSubCateColored for the result cell and isCommentSubCatColored for the comment cell.
     * This gives alternating row shading. The flags stay in step only while every row calls all
     * three builders exactly once, as both the test row and the "no test found" row do.
     */
    private void setSubCategoryCellBackground(PdfPCell cell) {
        cell.setBorderColorBottom(borderColor);
        if (isSubCatColored) {
            cell.setBackgroundColor(subCategoryBackgroundBaseColor);
            cell.setBorderColorLeft(subCategoryBackgroundBaseColor);
            cell.setBorderColorRight(subCategoryBackgroundBaseColor);
            cell.setBorderColorTop(subCategoryBackgroundBaseColor);
            isSubCatColored = false;
        } else {
            cell.setBackgroundColor(BaseColor.WHITE);
            cell.setBorderColorLeft(BaseColor.WHITE);
            cell.setBorderColorRight(BaseColor.WHITE);
            cell.setBorderColorTop(BaseColor.WHITE);
            isSubCatColored = true;
        }
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(10);
        cell.setPaddingTop(10);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setLeading(0, 1);
    }

    /**
     * Used for the empty first cell of the column-header row. Only its top border is coloured, so
     * it draws a line over the title column.
     */
    private PdfPCell getEmptyCell(String title) {
        PdfPCell cell;
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Chunk(title, subCategoryFont));
        cell = new PdfPCell();
        cell.addElement(paragraph);
        setEmptyCellBackground(cell);
        return cell;
    }

    private void setEmptyCellBackground(PdfPCell cell) {
        cell.setBorderColorLeft(BaseColor.WHITE);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(borderColor);
        cell.setBorderColorBottom(BaseColor.WHITE);
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(10);
        cell.setPaddingTop(10);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setPaddingLeft(5);
        cell.setPaddingRight(5);
        cell.setLeading(0, 1);
    }

    /**
     * The title is upper-cased with the device's default locale before it is placed in the white
     * category font.
     */
    private PdfPCell getCategoryCell(String title) {
        PdfPCell cell = new PdfPCell();
        Paragraph paragraph = new Paragraph();
        paragraph.add(new Chunk(title.toUpperCase(), categoryFont));

        cell.addElement(paragraph);
        setCategoryCellBackground(cell);

        return cell;
    }

    /**
     * The borders match the fill colour, so the bar has no visible outline; a bottom padding of 15
     * gives room under the text.
     */
    private void setCategoryCellBackground(PdfPCell cell) {
        BaseColor bgColor = new BaseColor(63, 129, 158);
        cell.setBorderColorLeft(bgColor);
        cell.setBorderColorRight(bgColor);
        cell.setBorderColorTop(bgColor);
        cell.setBorderColorBottom(bgColor);
        cell.setBackgroundColor(bgColor);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(1f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(1f);
        cell.setPaddingBottom(15);
        cell.setPaddingTop(10);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setPaddingLeft(10);
        cell.setPaddingRight(5);
        cell.setLeading(0, 1);
    }

    /**
     * Hides every border by matching it to the white background. The cover page uses it for the
     * assignee summary cells and the tables nested in them.
     */
    private void setWhiteColorInCell(PdfPCell cell) {
        cell.setBorderColorLeft(BaseColor.WHITE);
        cell.setBorderColorRight(BaseColor.WHITE);
        cell.setBorderColorTop(BaseColor.WHITE);
        cell.setBorderColorBottom(BaseColor.WHITE);
        cell.setBackgroundColor(BaseColor.WHITE);
        cell.setBorderWidthTop(1f);
        cell.setBorderWidthRight(0f);
        cell.setBorderWidthBottom(1f);
        cell.setBorderWidthLeft(0f);
        cell.setPaddingBottom(5);
        cell.setPaddingTop(5);
        cell.setUseAscender(true);
        cell.setUseDescender(true);
        cell.setLeading(0, 1);
    }

    /**
     * Names the file after the inspection title, or "Inspection " plus the current date-time when
     * there is none, inside a Pdf folder under the app's external files directory. Example: the
     * title "Block A/B" gives "Block A_B.pdf". A file with the same name is overwritten. Any
     * failure is only logged; it leaves writer null, which doInBackground treats as nothing to
     * write.
     */
    private void createPdfDoc() {
        String inspectionName;
        if (inspection != null && !TextUtils.isEmpty(inspection.getTitle())) {
            inspectionName = inspection.getTitle();
        } else
            inspectionName = "Inspection " + AppUtility.getCurrentImageDateTime();
        try {
            Rectangle pageSize = new Rectangle(PageSize.A4);
            pageSize.setBackgroundColor(BaseColor.WHITE);
            mDocument = new Document(pageSize);
            File dir = new File(AppUtility.getExternFileDirectory(mContext), "Pdf");
            // The result of mkdirs is only logged. If the folder cannot be made, the
            // FileOutputStream below throws and the exception is caught.
            if (!dir.exists()) {
                if (dir.mkdirs()) {
                    Log.d("PDFCreator", "directory created");
                }
            }

            // A slash would be read as a folder separator, so each one is replaced by an
            // underscore before the name is used.
            if (inspectionName.contains("/"))
                inspectionName = inspectionName.replace("/", "_");

            mFile = new File(dir, inspectionName + ".pdf");
            Log.d("PDFCreator", "PDF Path: " + mFile.getAbsolutePath());

            FileOutputStream fOut = new FileOutputStream(mFile);
            writer = PdfWriter.getInstance(mDocument, fOut);
            // The document must be open before any add call; all later writing in this class
            // assumes this step succeeded.
            mDocument.open();
        } catch (Exception e) {
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Closing finishes the PDF and writes out its pages. Errors are only printed, so onPostExecute
     * may still try to open a file that could not be finished.
     */
    private void closePdfDoc() throws IOException {
        try {
            if (mDocument != null) {
                mDocument.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Create pdf cover page
    private void createCoverPage() {
        Font titleFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 20, Font.NORMAL);
        Font countFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 26, Font.BOLD);
        Font actionCountFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 26, Font.BOLD, BaseColor.RED);
        Font headerFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.NORMAL);
        Font actionLabelFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 16, Font.NORMAL, BaseColor.RED);

        Chunk overallScoreCounts, actionRequiredChunk;

        try {
            Image frontPageImage = null;

            // The cover image setting is a keyword, "site_photo" or "location_map", compared
            // ignoring case. Any other value, or a missing file, adds no image.
            if (reportSettingModel != null && !TextUtils.isEmpty(reportSettingModel.getReportFrontCoverImage())) {
                if (reportSettingModel.getReportFrontCoverImage().equalsIgnoreCase("site_photo")) {
                    if (inspection != null && !TextUtils.isEmpty(inspection.getSitePhoto())) {
                        frontPageImage = getInspectionImage(AppUtility.getExternFileDirectory(mContext) + inspection.getSitePhoto());
                        if (frontPageImage != null)
                            mDocument.add(frontPageImage);
                    }
                } else if (reportSettingModel.getReportFrontCoverImage().equalsIgnoreCase("location_map")) {
                    if (inspection != null && !TextUtils.isEmpty(inspection.getLocationMap())) {
                        frontPageImage = getInspectionImage(AppUtility.getExternFileDirectory(mContext) + inspection.getLocationMap());
                        if (frontPageImage != null)
                            mDocument.add(frontPageImage);
                    }
                }
            }

            Paragraph paragraphTitle = new Paragraph();
            Chunk newLine = new Chunk("\n");
            if (inspection != null && !TextUtils.isEmpty(inspection.getTitle())) {
                Chunk titlechunk = new Chunk(inspection.getTitle(), titleFont);
                paragraphTitle.add(titlechunk);
            }
            if (inspection != null && !TextUtils.isEmpty(inspection.getJobReference())) {
                paragraphTitle.add(newLine);
                Chunk jobchunk = new Chunk(inspection.getJobReference(), titleFont);
                paragraphTitle.add(jobchunk);
            }

            paragraphTitle.setAlignment(Element.ALIGN_LEFT);
            paragraphTitle.setLeading(20f, 0f);
            mDocument.add(paragraphTitle);

            if (inspection != null && !TextUtils.isEmpty(inspection.getAddress())) {
                Paragraph paragraphAddress = new Paragraph();
                paragraphAddress.add(newLine);
                paragraphAddress.add(newLine);
                Chunk addressChunk = new Chunk(inspection.getAddress(), headerFont);
                paragraphAddress.add(addressChunk);
                paragraphAddress.setAlignment(Element.ALIGN_LEFT);
                mDocument.add(paragraphAddress);
            }

            Paragraph paragraphCreatedDate = new Paragraph();
            if (inspection != null && !TextUtils.isEmpty(inspection.getInspectionDate())) {
                paragraphCreatedDate.add(newLine);
                paragraphCreatedDate.add(new Chunk(mContext.getString(R.string.created_at) + " " + AppUtility.convertDatabaseDateFormatToAppDateFormat(inspection.getInspectionDate()), headerFont));
            }
            paragraphCreatedDate.setAlignment(Element.ALIGN_LEFT);
            paragraphCreatedDate.setSpacingAfter(7f);
            mDocument.add(paragraphCreatedDate);

            paragraphCreatedDate = new Paragraph();
            // The inspection is not null-checked here because createCoverPage only runs after
            // doInBackground has found a category list, which requires a loaded inspection.
            if (!TextUtils.isEmpty(inspection.getUpdatedAt()))
                paragraphCreatedDate.add(new Chunk(mContext.getString(R.string.last_update_at) + " " + AppUtility.convertDatabaseDateFormatToAppDateFormat(inspection.getUpdatedAt()), headerFont));

            paragraphCreatedDate.setAlignment(Element.ALIGN_LEFT);
            paragraphCreatedDate.setSpacingAfter(7f);
            mDocument.add(paragraphCreatedDate);

            if (inspection != null && !TextUtils.isEmpty(inspection.getClientCompany())) {
                Paragraph paragraphClientCompany = new Paragraph();
                paragraphClientCompany.add(new Chunk(mContext.getString(R.string.prepared_for) + " " + inspection.getClientCompany(), headerFont));
                paragraphClientCompany.setAlignment(Element.ALIGN_LEFT);
                mDocument.add(paragraphClientCompany);
            }

            // Nine empty lines push the count row down the page, away from the title block.
            Paragraph paragraphLine = new Paragraph();
            paragraphLine.add(newLine);
            paragraphLine.add(newLine);
            paragraphLine.add(newLine);
            paragraphLine.add(newLine);
            paragraphLine.add(newLine);
            paragraphLine.add(newLine);
            paragraphLine.add(newLine);
            paragraphLine.add(newLine);
            paragraphLine.add(newLine);
            mDocument.add(paragraphLine);

            PdfPTable table = new PdfPTable(3);
            try {
                table.setWidths(new int[]{30, 35, 35});
                table.setWidthPercentage(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The completed count defaults to 0 when the inspection has no completion data.
            int completedTestCount = 0;
            if (inspection != null && inspection.getTestCompletion() != null)
                completedTestCount = inspection.getTestCompletion().getCompletedCount();

            Chunk pdfTestsCompleted;
            if (isReportWithTestCompleted)
                pdfTestsCompleted = new Chunk("" + completedTestCount, countFont);
            else
                pdfTestsCompleted = new Chunk("", countFont);

            Paragraph paragraphCount = new Paragraph();
            paragraphCount.add(pdfTestsCompleted);
            paragraphCount.setAlignment(Element.ALIGN_CENTER);
            PdfPCell cell = new PdfPCell();
            cell.addElement(paragraphCount);
            cell.setBorder(Rectangle.NO_BORDER);
            table.addCell(cell);

            // Printed as the score followed by "%", so 85 becomes "85%".
            int percentage = inspection.getOverallScore();
            if (isReportWithOverallScore)
                overallScoreCounts = new Chunk(percentage + "%", countFont);
            else
                overallScoreCounts = new Chunk(" ", countFont);
            paragraphCount = new Paragraph();
            paragraphCount.add(overallScoreCounts);
            paragraphCount.setAlignment(Element.ALIGN_CENTER);
            cell = new PdfPCell();
            cell.addElement(paragraphCount);
            cell.setBorder(Rectangle.NO_BORDER);
            table.addCell(cell);

            // This count was filled by getFilteredItemList, so it reflects only the actions that
            // pass the report's action filters and are still open.
            if (isReportWithActionRequired)
                actionRequiredChunk = new Chunk("" + this.actionRequiredCount, actionCountFont);
            else
                actionRequiredChunk = new Chunk(" ", actionCountFont);
            paragraphCount = new Paragraph();
            paragraphCount.add(actionRequiredChunk);
            paragraphCount.setAlignment(Element.ALIGN_CENTER);
            cell = new PdfPCell();
            cell.addElement(paragraphCount);
            cell.setBorder(Rectangle.NO_BORDER);
            table.addCell(cell);

            table.completeRow();
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            mDocument.add(table);

            paragraphTitle = new Paragraph();
            paragraphTitle.add(newLine);
            mDocument.add(paragraphTitle);

            table = new PdfPTable(3);
            try {
                table.setWidths(new int[]{30, 35, 35});
                table.setWidthPercentage(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Chunk pdfTestCompletedLabel;
            if (isReportWithTestCompleted) {
                pdfTestCompletedLabel = new Chunk(mContext.getString(R.string.test_completed).toUpperCase(), headerFont);
                Paragraph paragraphLabel = new Paragraph();
                paragraphLabel.add(pdfTestCompletedLabel);
                paragraphLabel.setAlignment(Element.ALIGN_CENTER);
                cell = new PdfPCell();
                cell.addElement(paragraphLabel);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            } else {
                pdfTestCompletedLabel = new Chunk(" ", headerFont);
                Paragraph paragraphLabel = new Paragraph();
                paragraphLabel.add(pdfTestCompletedLabel);
                paragraphLabel.setAlignment(Element.ALIGN_CENTER);
                cell = new PdfPCell();
                cell.addElement(paragraphLabel);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }

            if (isReportWithOverallScore) {
                Chunk pdfOverallLabel = new Chunk(mContext.getString(R.string.overall_score).toUpperCase(), headerFont);
                Paragraph paragraphLabel = new Paragraph();
                paragraphLabel.add(pdfOverallLabel);
                paragraphLabel.setAlignment(Element.ALIGN_CENTER);
                cell = new PdfPCell();
                cell.addElement(paragraphLabel);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            } else {
                Chunk pdfOverallLabel = new Chunk(" ", headerFont);
                Paragraph paragraphLabel = new Paragraph();
                paragraphLabel.add(pdfOverallLabel);
                paragraphLabel.setAlignment(Element.ALIGN_CENTER);
                cell = new PdfPCell();
                cell.addElement(paragraphLabel);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }

            Chunk pdfActionLabel;
            if (isReportWithActionRequired) {
                pdfActionLabel = new Chunk(mContext.getString(R.string.action_required).toUpperCase(), actionLabelFont);
                Paragraph paragraphLabel2 = new Paragraph();
                paragraphLabel2.add(pdfActionLabel);
                paragraphLabel2.setAlignment(Element.ALIGN_CENTER);
                cell = new PdfPCell();
                cell.addElement(paragraphLabel2);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            } else {
                pdfActionLabel = new Chunk("", actionLabelFont);
                Paragraph paragraphLabel2 = new Paragraph();
                paragraphLabel2.add(pdfActionLabel);
                paragraphLabel2.setAlignment(Element.ALIGN_CENTER);
                cell = new PdfPCell();
                cell.addElement(paragraphLabel2);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
            }
            table.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            mDocument.add(table);

            Paragraph paragraphLineNo = new Paragraph();
            paragraphLineNo.add(newLine);
            paragraphLineNo.add(newLine);
            paragraphLineNo.add(newLine);
            paragraphLineNo.add(newLine);
            paragraphLineNo.add(newLine);
            mDocument.add(paragraphLineNo);

            // The outer table is split 70/30. Its left cell holds a nested two-column table, with
            // assignee names on the left and their counts on the right, each in its own one-column
            // table; its right cell holds the chart. Only assignees marked as checked are listed.
            if (isReportWithAssignee) {
                table = new PdfPTable(2);
                try {
                    table.setWidths(new int[]{70, 30});
                    table.setWidthPercentage(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PdfPTable fullTable = new PdfPTable(2);
                try {
                    fullTable.setWidths(new int[]{50, 50});
                    fullTable.setWidthPercentage(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PdfPTable leftTable = new PdfPTable(1);
                try {
                    leftTable.setWidthPercentage(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                PdfPTable rightTable = new PdfPTable(1);
                try {
                    rightTable.setWidthPercentage(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Chunk pdfAssigneeLabel;
                if (!TextUtils.isEmpty(assigneeLabel)) {
                    pdfAssigneeLabel = new Chunk(assigneeLabel.toUpperCase(), headerFont);
                } else {
                    pdfAssigneeLabel = new Chunk(mContext.getString(R.string.assignee_title).toUpperCase(), headerFont);
                }
                Paragraph paragraphLabel = new Paragraph();
                paragraphLabel.add(pdfAssigneeLabel);
                paragraphLabel.add(newLine);
                paragraphLabel.add(newLine);
                paragraphLabel.setAlignment(Element.ALIGN_LEFT);
                cell = new PdfPCell();
                cell.addElement(paragraphLabel);
                setWhiteColorInCell(cell);
                leftTable.addCell(cell);

                Chunk pdfActionLabel2 = new Chunk(mContext.getString(R.string.action_assigned), headerFont);
                paragraphLabel = new Paragraph();
                paragraphLabel.add(pdfActionLabel2);
                paragraphLabel.add(newLine);
                paragraphLabel.add(newLine);
                paragraphLabel.setAlignment(Element.ALIGN_RIGHT);
                cell = new PdfPCell();
                cell.addElement(paragraphLabel);
                setWhiteColorInCell(cell);
                rightTable.addCell(cell);

                if (reportSettingModel != null
                        && reportSettingModel.getActionPerAssignee() != null
                        && reportSettingModel.getActionPerAssignee().size() > 0) {
                    for (int i = 0; i < reportSettingModel.getActionPerAssignee().size(); i++) {
                        ActionPerAssignee assigneeModel = reportSettingModel.getActionPerAssignee().get(i);
                        if (assigneeModel.isChecked()) {
                            // The colour code is a packed int: the shifts take bits 16–23 as red,
                            // 8–15 as green and 0–7 as blue, and drop the top byte. Example:
                            // 0xFF3366CC gives red 51, green 102 and blue 204.
                            int color = assigneeModel.getColorCode();
                            int red = (color >> 16) & 0xFF;
                            int green = (color >> 8) & 0xFF;
                            int blue = (color >> 0) & 0xFF;
                            Font colorFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 16, Font.NORMAL, new BaseColor(red, green, blue));

                            // A one-character chunk in the assignee's colour acts as the marker in
                            // front of the name.
                            Chunk pdfAssigneeTypeIcon = new Chunk(String.valueOf('l'), colorFont);
                            Chunk pdfAssigneeLabel2 = new Chunk(" " + assigneeModel.getName(), headerFont);

                            paragraphLabel = new Paragraph();
                            paragraphLabel.add(pdfAssigneeTypeIcon);
                            paragraphLabel.add(pdfAssigneeLabel2);
                            paragraphLabel.setAlignment(Element.ALIGN_LEFT);
                            cell = new PdfPCell();
                            cell.addElement(paragraphLabel);
                            setWhiteColorInCell(cell);
                            leftTable.addCell(cell);

                            // Example: a count of 3 and a percentage of 25 print as "3(25%)".
                            Chunk pdfActionLabelLeft = new Chunk(assigneeModel.getCount() + "(" + assigneeModel.getPercentage() + "%)", headerFont);
                            paragraphLabel = new Paragraph();
                            paragraphLabel.add(pdfActionLabelLeft);
                            paragraphLabel.setAlignment(Element.ALIGN_RIGHT);
                            cell = new PdfPCell();
                            cell.addElement(paragraphLabel);
                            setWhiteColorInCell(cell);
                            rightTable.addCell(cell);
                        }
                    }
                }

                leftTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                cell = new PdfPCell();
                cell.addElement(leftTable);
                setWhiteColorInCell(cell);
                fullTable.addCell(cell);

                rightTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                cell = new PdfPCell();
                cell.addElement(rightTable);
                setWhiteColorInCell(cell);
                fullTable.addCell(cell);

                fullTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                cell = new PdfPCell();
                cell.addElement(fullTable);
                setWhiteColorInCell(cell);
                table.addCell(cell);

                // With no chart, an empty cell is used so that the two-column row is still
                // complete.
                cell = getChartImageCell();
                if (cell == null)
                    cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                setChartImageCellBackground(cell);
                table.addCell(cell);

                table.setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                mDocument.add(table);
            }

            // Reuses the earlier spacer paragraph, which now holds two line breaks.
            paragraphTitle.add(newLine);
            mDocument.add(paragraphTitle);

            // Draws straight onto the current page's content layer at fixed coordinates, outside
            // the normal text flow, so these lines land near the foot of the page whatever height
            // the content above reached.
            getPreparedAndAuditorCell(writer.getDirectContent());

            addCompanyImage();

            // A new page is started only when there are categories, so the tables begin on the
            // page after the cover.
            if (categoryList != null && categoryList.size() > 0) {
                mDocument.newPage();
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the logo path from a fresh SettingPreference. The decoded image is scaled to fit
     * within 100 by 100 and placed at the absolute position x 460, y 20 from the page's lower-left
     * corner, so on the 595-point-wide A4 page it ends by x 560, beside the text from
     * getPreparedAndAuditorCell.
     */
    private void addCompanyImage() {
        SettingPreference settingPreference = new SettingPreference(mContext);
        String companyLogoPath = settingPreference.getCompanyLogo();
        if (!TextUtils.isEmpty(companyLogoPath)) {
            Image image = null;
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(companyLogoPath, bounds);
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    try {
                        image = Image.getInstance(stream.toByteArray());
                    } catch (BadElementException | IOException e) {
                        e.printStackTrace();
                    }
                }

                if (image != null) {
                    image.scaleToFit(100, 100);
                    image.setAbsolutePosition(460, 20);
                    image.setAlignment(Image.RIGHT | Image.TEXTWRAP);
                    try {
                        mDocument.add(image);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    /**
     * Unlike getActionImageCell, this returns an Image rather than a cell and draws no text on it.
     * The image is scaled to fit within 200 by 200 and right-aligned with text wrap. It returns
     * null when the file cannot be decoded or converted.
     */
    private Image getInspectionImage(String actionImagePath) {
        Image actionImage = null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(actionImagePath, bounds);

        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, imageQuality, stream);
                try {
                    actionImage = Image.getInstance(stream.toByteArray());
                } catch (BadElementException | IOException e) {
                    e.printStackTrace();
                }
            }

            if (actionImage != null) {
                actionImage.scaleToFit(200, 200);
                actionImage.setAlignment(Image.RIGHT | Image.TEXTWRAP);
            }
        }
        return actionImage;
    }

    /**
     * Writes up to two lines in the label font's base font at size 14: the prepared-by company at
     * y 52 and the auditor at y 30, both at x 40. Each line is wrapped in saveState and
     * restoreState so its text state does not carry into later drawing. An empty value skips its
     * line.
     */
    private void getPreparedAndAuditorCell(PdfContentByte cb) {
        try {
            Font labelFont = FontFactory.getFont("assets/Arial-Unicode-Regular.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 14, Font.NORMAL);
            BaseFont labelBase = labelFont.getBaseFont();
            if (inspection != null && !TextUtils.isEmpty(inspection.getAuditCompany())) {
                cb.saveState();
                cb.beginText();
                cb.moveText(40, 52);
                cb.setFontAndSize(labelBase, 14);
                cb.showText(mContext.getString(R.string.prepared_by) + " " + inspection.getAuditCompany());
                cb.endText();
                cb.restoreState();
            }
            if (inspection != null && !TextUtils.isEmpty(inspection.getAuditManager())) {
                cb.saveState();
                cb.beginText();
                cb.moveText(40, 30);
                cb.setFontAndSize(labelBase, 14);
                cb.showText(mContext.getString(R.string.auditor) + " " + inspection.getAuditManager());
                cb.endText();
                cb.restoreState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the chart to fit within 400 by 400 pixels, then encodes it as JPEG at quality 100. It
     * returns null when there is no chart or when scaling or encoding fails, and createCoverPage
     * replaces that with an empty cell.
     */
    private PdfPCell getChartImageCell() {
        Image chartImage;
        PdfPCell cell = null;
        if (chartBitmap != null) {
            Bitmap bitmap = ScalingUtilities.createScaledBitmap(chartBitmap, 400, 400,
                    ScalingUtilities.ScalingLogic.FIT);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                chartImage = null;
                try {
                    chartImage = Image.getInstance(stream.toByteArray());
                } catch (BadElementException | IOException e) {
                    e.printStackTrace();
                }
            } else
                chartImage = null;

            if (chartImage != null) {
                cell = new PdfPCell(chartImage, true);
            }
        }
        return cell;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
        if (isValidPdf) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    intent.setDataAndType(Uri.fromFile(mFile), "application/pdf");
                } else {
                    intent.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider",
                            mFile), "application/pdf");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // With a mail subject, the viewer intent is used only for its URI. A send intent
                // carries that URI as the stream extra and is wrapped in a chooser titled with the
                // subject.
                if (mailSubject != null)
                    intent = Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                            .putExtra(Intent.EXTRA_SUBJECT, mailSubject).putExtra(Intent.EXTRA_STREAM, intent.getData())
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), mailSubject);
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                // Reached when no installed app can handle the intent; the alert explains this
                // instead of failing silently.
                showAlertMessage(mContext, mContext.getString(R.string.alert_title), mContext.getString(R.string.pdf_app_not_available_msg));
            }
        } else {
            // Shown when there was nothing to report, i.e. the inspection has no categories, or
            // when the file could not be created.
            try {
                Toast.makeText(mContext, "No pdf page", Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {

            }
        }
    }

    /**
     * Shows a dialog with the given title and message and a single Ok button that only dismisses
     * it.
     */
    public static void showAlertMessage(Context context, String title, String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
