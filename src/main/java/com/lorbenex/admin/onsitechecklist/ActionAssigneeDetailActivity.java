/*
 * Shows the checklist tests of one inspection for either a single action assignee or a single
 * due-date bucket, whichever the intent carries, and exports a report for that selection. The
 * intent extras are read first, then a background thread fills subList from the database and posts
 * back to the UI thread to attach the list adapter. Each export builds a fresh ReportSettingModel,
 * draws a pie chart of the checked assignees into a bitmap and hands both to
 * ExportPdfReportAsynTask. On API 23 to 32 storage permission is checked first, and the permission
 * callback resumes the export once it is granted.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lorbenex.admin.onsitechecklist.adapter.ActionAssigneeAdapter;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.ActionDueDates;
import com.lorbenex.admin.onsitechecklist.models.ActionPerAssignee;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItemAction;
import com.lorbenex.admin.onsitechecklist.models.ReportSettingModel;
import com.lorbenex.admin.onsitechecklist.report.ExportPdfReportAsynTask;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

public class ActionAssigneeDetailActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code matched in onRequestPermissionsResult so that the export resumes after the user
     * grants storage access.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 70;
    private ListView subCategoryList;
    private InspectionDbOperation inspectionDbOperation;
    /**
     * Written by the loader thread and read on the UI thread only after runOnUiThread; stays null
     * when neither extra has a non-empty name.
     */
    private ArrayList<InspectionChecklistItem> subList;
    private TextView tvTestAssignedTo, tvExportFor;
    private PieChart mChart;

    /**
     * Falls back to 0 when the extra is missing, and is turned into a string for every database
     * query.
     */
    private int inspectionID;

    /**
     * Replaced by setDefaultValuesToReportSetting on the due-date load and on each export, so
     * settings never carry over from one export to the next.
     */
    private ReportSettingModel reportSettingModel;
    /**
     * When this has a non-empty name it takes precedence over dueDates, and initView, setUpToolbar
     * and the loader all test it in that same order.
     */
    private ActionPerAssignee actionPerAssignee;
    private ActionDueDates dueDates;
    private Toolbar toolbar;
    private SettingPreference settingPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_assignee_detail);
        AppUtility.checkScreenOrientation(this);
        // Must run before loading, because it reads inspectionID, actionPerAssignee and dueDates
        // from the intent, and the loader depends on them.
        initView();
        getInspectionSubCategoryFromDatabase();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    private void getInspectionSubCategoryFromDatabase() {

        // The database reads run off the main thread, and the database helper is created lazily
        // here if nothing created it earlier.
        new Thread(new Runnable() {
            public void run() {
                if (inspectionDbOperation == null)
                    inspectionDbOperation = new InspectionDbOperation(ActionAssigneeDetailActivity.this);
                if (actionPerAssignee != null && !TextUtils.isEmpty(actionPerAssignee.getName())) {
                    subList = inspectionDbOperation.getInspectionCheckListTestItem(actionPerAssignee.getName(), inspectionID);
                } else {
                    if (dueDates != null && !TextUtils.isEmpty(dueDates.getName())) {
                        // Besides returning the tests, this also rebuilds reportSettingModel on
                        // the background thread.
                        subList = getDueDateTestItems();
                    }
                }

                // Views may only be changed on the UI thread, so the adapter is attached there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSubCategoryListData();
                    }
                });
            }
        }).start();

    }

    private void setSubCategoryListData() {
        // A null or empty result attaches no adapter at all, so the list keeps whatever the layout
        // shows.
        if (subList != null && subList.size() > 0) {
            ActionAssigneeAdapter subCategoryAdapter = new ActionAssigneeAdapter(this, subList);
            if (subCategoryList != null) {
                subCategoryList.setAdapter(subCategoryAdapter);
            }
        }
    }

    private void initView() {
        settingPreference = new SettingPreference(this);
        tvTestAssignedTo = findViewById(R.id.tvTestAssignedTo);
        toolbar = findViewById(R.id.toolbar);
        mChart = findViewById(R.id.chart);
        tvExportFor = toolbar.findViewById(R.id.tvExportFor);
        tvExportFor.setOnClickListener(this);
        actionPerAssignee = (ActionPerAssignee) getIntent().getSerializableExtra("action_assignee_model");
        inspectionID = getIntent().getIntExtra("inspection_id", 0);
        dueDates = (ActionDueDates) getIntent().getSerializableExtra("action_due_dates_model");
        setUpToolbar();
        subCategoryList = findViewById(R.id.subCategoryList);
        if (actionPerAssignee != null && !TextUtils.isEmpty(actionPerAssignee.getName())) {

            // For example, an assignee named Unassigned reads as that name followed by the tests
            // string, while any other name follows the test_assigned_to string.
            if (actionPerAssignee.getName().equalsIgnoreCase("Unassigned")) {
                tvTestAssignedTo.setText(actionPerAssignee.getName() + " " + getString(R.string.tests));
            } else {
                tvTestAssignedTo.setText(getString(R.string.test_assigned_to) + " " + actionPerAssignee.getName());
            }

            // An assignee label set in the settings replaces the default assignee_text.
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())) {
                tvExportFor.setText(getString(R.string.export_for_assignee) + " "+settingPreference.getAssigneeLabel());
            }else {
                tvExportFor.setText(getString(R.string.export_for_assignee) + " "+getString(R.string.assignee_text));
            }

        } else {

            if (dueDates != null && !TextUtils.isEmpty(dueDates.getName())) {

                // Compared with the localized no_due_dates string, the same test that
                // limitToDueDates uses to choose the without-due-date mode.
                if (dueDates.getName().equalsIgnoreCase(getString(R.string.no_due_dates))) {
                    tvTestAssignedTo.setText(getString(R.string.test_assigned_with) + " " + dueDates.getName());
                } else {
                    tvTestAssignedTo.setText(getString(R.string.tests_due) + " " + dueDates.getName());
                }

                tvExportFor.setText(getString(R.string.export_for_assignee) + " "+getString(R.string.dates));


            }

        }
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            if (actionPerAssignee != null && !TextUtils.isEmpty(actionPerAssignee.getName())) {
                ab.setTitle(actionPerAssignee.getName());
            } else {
                if (dueDates != null && !TextUtils.isEmpty(dueDates.getName())) {
                    ab.setTitle(dueDates.getName());
                }
            }
            // The title style is applied only when the support action bar exists.
            toolbar.setTitleTextAppearance(this, R.style.MyTitleTextApperance);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tvExportFor) {
            // Storage permission is only requested up to API 32
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                // From API 23 to 32 storage needs a runtime grant, while older versions export
                // straight away under the same name guard; above API 32 the export runs with no
                // permission check and no guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    checkExternalPermission();
                else {
                    // && binds tighter than ||, so a due-date bucket passes even without a name,
                    // while an assignee needs a non-empty name.
                    if (actionPerAssignee != null && !TextUtils.isEmpty(actionPerAssignee.getName()) || dueDates != null) {
                        generateReport();
                    }
                }
            } else {
                generateReport();
            }
        }
    }

    private void checkExternalPermission() {
        int permission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // The export does not start here; it resumes in onRequestPermissionsResult if the user
            // grants access.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            if (actionPerAssignee != null && !TextUtils.isEmpty(actionPerAssignee.getName()) || dueDates != null) {
                generateReport();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE: {
                // A denial or an empty result array does nothing, so the user has to tap export
                // again.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (actionPerAssignee != null && !TextUtils.isEmpty(actionPerAssignee.getName()) || dueDates != null) {
                        generateReport();
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh model on every export. It includes every result type and the full date range,
     * starting from the inspection's creation date, limited to the tests with actions of this
     * assignee or due-date bucket.
     */
    private void setDefaultValuesToReportSetting() {
        // The assignees are limited to the current assignee's name, and are null when the screen
        // was opened for a due date.
        reportSettingModel = ReportSettingActivity.createDefaultReportSetting(getInspectionAssigneeFromDatabase(), getInspectionCreatedDate());
        // Tests without actions are left out of the report.
        reportSettingModel.setTestsWithoutActions(false);
        // Only due-date screens are narrowed further; assignee screens keep the defaults built
        // from that single assignee.
        if (actionPerAssignee == null && dueDates != null)
            limitToDueDates();
    }

    /**
     * Limits the model to the bucket named by dueDates, with the bounds the dashboard counts it
     * with (InspectionDbOperation.getDueDateRanges): every assignee, and either the actions
     * without a due date or those due within the bucket's dates counted from the inspection date.
     */
    private void limitToDueDates() {
        // In due-date mode every assignee of the inspection is included, replacing the null list
        // passed to the default builder.
        reportSettingModel.setActionPerAssignee(inspectionDbOperation.getActionPerAssignee(inspectionID + ""));
        String name = dueDates.getName();
        // For example, the no_due_dates bucket sets without-due-date to true and with-due-date to
        // false, and every other bucket gets the reverse.
        boolean noDueDates = name.equalsIgnoreCase(getString(R.string.no_due_dates));
        reportSettingModel.setActionWithDueDate(!noDueDates);
        reportSettingModel.setActionWithoutDueDates(noDueDates);
        // Without a start date to count from, the bucket bounds are not applied and the default
        // date range stays.
        if (TextUtils.isEmpty(reportSettingModel.getDateRangeStartDate()))
            return;
        // The order must match the rows returned by getDueDateRanges: a name equal to the
        // week_1_to_2 string gives i = 1 and uses row 1 as its start and end.
        int[] buckets = {R.string.week_0_to_1, R.string.week_1_to_2, R.string.week_2_to_1_month,
                R.string.month_1_to_6, R.string.month_6_to_1_year, R.string.year_1};
        for (int i = 0; i < buckets.length; i++) {
            if (name.equals(getString(buckets[i]))) {
                String[] range = inspectionDbOperation.getDueDateRanges(inspectionID + "")[i];
                // An empty end date marks an open bucket, stored as an all-time range that still
                // keeps the bucket's start date.
                boolean open = TextUtils.isEmpty(range[1]);
                reportSettingModel.setDateRangeStartDate(range[0]);
                reportSettingModel.setDateRangeEndDate(open ? "All Time" : range[1]);
                reportSettingModel.setDateRange(open ? ActionDateRangeSettingActivity.ALL_TIME : ActionDateRangeSettingActivity.CUSTOM_DATE_RANGE);
            }
        }
    }

    /**
     * The tests with an open action in the due-date bucket, read through the report query that
     * limitToDueDates restricts to the bucket.
     */
    private ArrayList<InspectionChecklistItem> getDueDateTestItems() {
        // The query below reads through this freshly limited model, so the tests match what an
        // export of this bucket would include.
        setDefaultValuesToReportSetting();
        ArrayList<InspectionChecklistItem> tests = new ArrayList<>();
        Inspection inspection = inspectionDbOperation.getInspection(inspectionID + "", reportSettingModel);
        if (inspection == null || inspection.getChecklistItemList() == null)
            return tests;
        for (InspectionChecklistItem category : inspection.getChecklistItemList()) {
            if (category.getSubCategoryList() == null)
                continue;
            for (InspectionChecklistItem test : category.getSubCategoryList()) {
                if (test.getActionList() == null)
                    continue;
                for (InspectionChecklistItemAction action : test.getActionList()) {
                    // This compares against the literal text No Due Date, not the localized
                    // no_due_dates string used to pick the bucket.
                    boolean noDueDate = action.getDueDate().equalsIgnoreCase("No Due Date");
                    // A test is kept at its first incomplete action whose due-date presence
                    // matches the bucket mode, and the break keeps each test from being added more
                    // than once.
                    if (!action.getIsCompleted() && noDueDate == reportSettingModel.isActionWithoutDueDates()) {
                        tests.add(test);
                        break;
                    }
                }
            }
        }
        return tests;
    }

    private ArrayList<ActionPerAssignee> getInspectionAssigneeFromDatabase() {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(this);
        // Only the named assignee's rows are returned; null means due-date mode, and
        // limitToDueDates fills the list later.
        if (actionPerAssignee != null)
            return inspectionDbOperation.getActionPerAssignee(inspectionID + "", actionPerAssignee.getName());
        else
            return null;
    }

    private String getInspectionCreatedDate() {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(this);
        return inspectionDbOperation.getInspectionDate(inspectionID + "");
    }

    private void generateReport() {
        // Runs first because the chart slices below come from the assignee list in this model.
        setDefaultValuesToReportSetting();
        Bitmap chartImage = generateChartBitmap();
        ExportPdfReportAsynTask reportAsynTask = new ExportPdfReportAsynTask(this, inspectionID, reportSettingModel, chartImage);
        reportAsynTask.execute();
    }

    private Bitmap generateChartBitmap() {
        // Clearing the chart removes the previous export's data before the same chart view is
        // rebuilt.
        mChart.clear();
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setRotationEnabled(false);
        mChart.setTransparentCircleColor(Color.TRANSPARENT);
        mChart.setTransparentCircleAlpha(0);
        mChart.setTransparentCircleRadius(0);

        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<Integer>();
        if (reportSettingModel != null && reportSettingModel.getActionPerAssignee() != null && reportSettingModel.getActionPerAssignee().size() > 0) {
            for (int i = 0; i < reportSettingModel.getActionPerAssignee().size(); i++) {
                ActionPerAssignee model = reportSettingModel.getActionPerAssignee().get(i);
                // Only checked assignees with a positive whole percentage get a slice; intValue
                // truncates, so 0.6 becomes 0 and is dropped.
                if (model.isChecked() && model.getPercentage().intValue() > 0) {
                    // Slices and colors are appended together so that index i in both lists refers
                    // to the same assignee.
                    entries.add(new PieEntry(model.getPercentage().intValue()));
                    colors.add(model.getColorCode());
                }
            }
        }
        PieDataSet set = new PieDataSet(entries, "");
        set.setDrawIcons(false);
        set.setSliceSpace(0);
        set.setIconsOffset(new MPPointF(0, 0));
        set.setSelectionShift(0);
        set.setColors(colors);
        PieData data = new PieData(set);
        // Transparent value text and a disabled legend leave only the colored slices in the image.
        data.setValueTextColor(Color.TRANSPARENT);
        mChart.setData(data);
        Legend mChartLegend = mChart.getLegend();
        mChartLegend.setEnabled(false);
        // The chart as currently drawn becomes the bitmap handed to the export task.
        return mChart.getChartBitmap();
    }
}
