/*
 * Builds the report options screen for one inspection, named by the "inspection_id" extra, and
 * turns those options into a PDF export. onCreate wires the views, then fills a ReportSettingModel
 * with defaults built from database data (actions per assignee and the inspection date) and sets
 * the switches to match. That model is the shared state: prepareReportSetting copies the switches
 * and cover choice into it before it goes to AllActionSettingActivity or to the export, and
 * onActivityResult replaces it with the copy the action screen hands back. Generating a report may
 * first ask for storage permission, then draws the assignee pie chart from the model into a bitmap
 * and passes both to ExportPdfReportAsynTask.
 */
package com.lorbenex.admin.onsitechecklist;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.ActionPerAssignee;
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

public class ReportSettingActivity extends AppCompatActivity implements View.OnClickListener {

    private final String LOG = ReportSettingActivity.class.getSimpleName();
    private PieChart mChart;
    private ImageView ivThemeFirst, ivThemeSecond;
    /**
     * Matched in onActivityResult to recognise the result of the action settings screen.
     */
    private static final int ACTION_SETTING_REQUEST_CODE = 100;
    /**
     * Matched in onRequestPermissionsResult to resume report generation after the storage prompt.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 70;
    /**
     * Created on first use by either database getter and then reused by both.
     */
    private InspectionDbOperation inspectionDbOperation;
    /**
     * Replaced as a whole on reset and when the action screen returns a result; it must be
     * non-null before prepareReportSetting runs.
     */
    private ReportSettingModel reportSettingModel;
    /**
     * Sent as a string to the database queries and as a long to the action screen and the export
     * task.
     */
    private long inspectionID;

    private SwitchCompat scImage, scFrontPageSummary, scImageTimeStamp;
    private RadioButton rbSitePhoto, rbLocation;
    private CardView cvReset;
    private RelativeLayout rlAction;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        AppUtility.checkScreenOrientation(this);
        initView();
        // Must follow initView, because it checks switches found there, and it creates the model
        // that later clicks depend on.
        setDefaultValuesToReportSetting();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before the activity uses it, so resources and strings resolve
        // through the context SettingPreference returns.
        super.attachBaseContext(SettingPreference.onAttach(base));
    }

    private ArrayList<ActionPerAssignee> getInspectionAssigneeFromDatabase() {
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(this);
        }
        // The id becomes a string by concatenation, so 42 is queried as "42".
        return inspectionDbOperation.getActionPerAssignee("" + inspectionID);
    }

    private String getInspectionCreatedDate() {
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(this);
        }
        return inspectionDbOperation.getInspectionDate("" + inspectionID);
    }

    private void initView() {
        // Read first because the database getters use it; a missing extra gives 0.
        inspectionID = getIntent().getLongExtra("inspection_id", 0);
        mToolbar = findViewById(R.id.toolbar);
        ivThemeFirst = findViewById(R.id.iv_theme_first);
        ivThemeSecond = findViewById(R.id.iv_theme_second);
        scImage = findViewById(R.id.Switch_images);
        scFrontPageSummary = findViewById(R.id.Switch_front_page_summary);
        scImageTimeStamp = findViewById(R.id.Switch_images_time_stamps);
        rbSitePhoto = findViewById(R.id.rb_site_photo);
        rbLocation = findViewById(R.id.rb_location);
        cvReset = findViewById(R.id.cv_reset_to_defaults);
        rlAction = findViewById(R.id.rl_action);
        CardView cvGenerateReport = findViewById(R.id.cv_generate_report);
        ivThemeFirst.setOnClickListener(this);
        ivThemeSecond.setOnClickListener(this);
        rlAction.setOnClickListener(this);
        cvReset.setOnClickListener(this);
        cvGenerateReport.setOnClickListener(this);
        mChart = findViewById(R.id.chart);
        // Both swatches start filled with their colour; PorterDuff SRC paints the colour over the
        // background, and only a click adds the check mark.
        ivThemeFirst.getBackground().setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC);
        ivThemeSecond.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC);

        setUpToolbar();
        Typeface typeFace = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);
        scImage.setTypeface(typeFace);
        scFrontPageSummary.setTypeface(typeFace);
        scImageTimeStamp.setTypeface(typeFace);
        rbSitePhoto.setTypeface(typeFace);
        rbLocation.setTypeface(typeFace);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_theme_first:
                // Selecting a swatch shows the check on it and clears the image of the other, so
                // at most one swatch carries a check.
                ivThemeFirst.getBackground().setColorFilter(getResources().getColor(R.color.yellow), PorterDuff.Mode.SRC);
                ivThemeFirst.setImageResource(R.mipmap.ic_check_white_36dp);
                ivThemeSecond.setImageBitmap(null);
                break;

            case R.id.iv_theme_second:
                ivThemeSecond.getBackground().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC);
                ivThemeSecond.setImageResource(R.mipmap.ic_check_white_36dp);
                ivThemeFirst.setImageBitmap(null);
                break;

            case R.id.rl_action:
                launchAllActionActivity();
                break;
            case R.id.cv_reset_to_defaults:
                showResetDialog();
                break;

            case R.id.cv_generate_report:
                // Storage permission is only needed up to Android 12L
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    // From API 23 the storage permission is requested at runtime; below that it is
                    // granted at install and the report starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkExternalPermission();
                    } else {
                        generateReport();
                    }
                } else {
                    // Above Android 12L no permission is requested before exporting.
                    generateReport();
                }
                break;
        }
    }

    private void checkExternalPermission() {
        // When the permission is already granted the report starts now; otherwise it starts from
        // onRequestPermissionsResult if the user grants it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            generateReport();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                // A denial, or an empty result when the request is interrupted, produces no report
                // and no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    generateReport();
                }
                break;
        }
    }

    /**
     * Confirming replaces the whole model with fresh defaults, which also drops any assignee or
     * action choices that came back from the action screen.
     */
    private void showResetDialog() {
        Typeface robotoRegular = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);
        AlertDialog.Builder resetDialogBuilder = new AlertDialog.Builder(ReportSettingActivity.this);
        resetDialogBuilder.setTitle(AppUtility.getAlertDialogTitle(robotoRegular,getString(R.string.reset_report_setting_title)));
        resetDialogBuilder.setMessage(getString(R.string.reset_report_setting_message));
        resetDialogBuilder.setPositiveButton(getString(R.string.yes_reset), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setDefaultValuesToReportSetting();
            }
        });
        resetDialogBuilder.setNegativeButton(getString(R.string.cancel_button), null);
        AlertDialog alertDialog = resetDialogBuilder.show();
        // The buttons can only be recoloured after show(), since getButton returns them only once
        // the dialog has been created.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        alertDialog.show();
    }

    private void setDefaultValuesToReportSetting() {
        // Reads the database again on each call, so a reset picks up the current assignees and
        // inspection date.
        reportSettingModel = createDefaultReportSetting(getInspectionAssigneeFromDatabase(), getInspectionCreatedDate());

        scImage.setChecked(true);
        scImageTimeStamp.setChecked(false);
        scFrontPageSummary.setChecked(true);
        rbSitePhoto.setChecked(true);
    }

    /**
     * The settings a report starts from: photos without time stamps, the site photo on the cover,
     * every result and action, over all time from the given start date.
     */
    static ReportSettingModel createDefaultReportSetting(ArrayList<ActionPerAssignee> actionPerAssignee, String startDate) {
        ReportSettingModel reportSettingModel = new ReportSettingModel();
        reportSettingModel.setReportImages(true);
        reportSettingModel.setReportImagesTimeStamps(false);
        reportSettingModel.setReportFrontPageSummary(true);
        reportSettingModel.setReportFrontCoverImage("site_photo");
        reportSettingModel.setTestsWithoutActions(true);
        reportSettingModel.setActionWithDueDate(true);
        reportSettingModel.setActionWithoutDueDates(true);
        reportSettingModel.setActionCompleted(true);
        reportSettingModel.setReportWithNa(true);
        reportSettingModel.setReportWithPass(true);
        reportSettingModel.setReportWithFail(true);
        reportSettingModel.setReportWithNone(true);
        reportSettingModel.setActionPerAssignee(actionPerAssignee);
        // The range type is ALL_TIME and the end date field holds the text "All Time" rather than
        // a date.
        reportSettingModel.setDateRange(ActionDateRangeSettingActivity.ALL_TIME);
        reportSettingModel.setDateRangeStartDate(startDate);
        reportSettingModel.setDateRangeEndDate("All Time");
        return reportSettingModel;
    }

    private void generateReport() {
        // The switches are copied into the model before the chart reads it and before the task
        // receives it.
        prepareReportSetting();
        // The bitmap is null when the model has no assignees, and the task is given that null.
        Bitmap bitmap = generateChartBitmap();
        new ExportPdfReportAsynTask(ReportSettingActivity.this, inspectionID, reportSettingModel, bitmap).execute();
    }

    private Bitmap generateChartBitmap() {
        // An empty or missing assignee list, or a missing model, yields no chart at all.
        if (reportSettingModel != null && reportSettingModel.getActionPerAssignee() != null && reportSettingModel.getActionPerAssignee().size() > 0) {
            // Clearing drops the data from any earlier press, so each export redraws from the
            // current model.
            mChart.clear();
            // Slices are proportional to the included values; percentages 30 and 10 fill 75% and
            // 25% of the circle.
            mChart.setUsePercentValues(true);
            mChart.getDescription().setEnabled(false);
            mChart.setRotationEnabled(false);
            mChart.setTransparentCircleColor(Color.TRANSPARENT);
            mChart.setTransparentCircleAlpha(0);
            mChart.setTransparentCircleRadius(0f);

            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();

            for (int i = 0; i < reportSettingModel.getActionPerAssignee().size(); i++) {
                ActionPerAssignee actionPerAssignee = reportSettingModel.getActionPerAssignee().get(i);
                // Only checked assignees with a positive percentage get a slice, and colors is
                // filled in the same step, so slice i takes colour i; if none qualify, the chart
                // has no slices.
                if (actionPerAssignee.isChecked()) {
                    if (actionPerAssignee.getPercentage() != null && actionPerAssignee.getPercentage() > 0) {
                        entries.add(new PieEntry(actionPerAssignee.getPercentage()));
                        colors.add(actionPerAssignee.getColorCode());
                    }
                }
            }
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setDrawIcons(false);
            dataSet.setSliceSpace(0f);
            dataSet.setIconsOffset(new MPPointF(0, 0));
            dataSet.setSelectionShift(0f);
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            // Value labels are drawn transparent and the legend is disabled below, so the bitmap
            // holds only the coloured circle.
            data.setValueTextColor(Color.TRANSPARENT);
            mChart.setData(data);

            Legend legend = mChart.getLegend();
            legend.setEnabled(false);
            return mChart.getChartBitmap();
        }
        return null;
    }

    /**
     * Runs before the model leaves this screen; a site photo choice stores "site_photo", and any
     * other state stores "location_map".
     */
    private void prepareReportSetting() {
        reportSettingModel.setReportImages(scImage.isChecked());
        reportSettingModel.setReportImagesTimeStamps(scImageTimeStamp.isChecked());
        reportSettingModel.setReportFrontPageSummary(scFrontPageSummary.isChecked());
        if (rbSitePhoto.isChecked()) {
            reportSettingModel.setReportFrontCoverImage("site_photo");
        } else {
            reportSettingModel.setReportFrontCoverImage("location_map");
        }
    }

    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.report_setting));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to whichever screen opened this one instead of navigating to a
        // declared parent.
        finish();
        return true;
    }

    private void launchAllActionActivity() {
        // The switches are saved into the model first, so the copy the action screen returns still
        // carries them.
        prepareReportSetting();
        Intent intent = new Intent(ReportSettingActivity.this, AllActionSettingActivity.class);
        intent.putExtra("report_setting_model", reportSettingModel);
        intent.putExtra("inspection_id", inspectionID);
        startActivityForResult(intent, ACTION_SETTING_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_SETTING_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A cancelled result or a missing intent keeps the current model unchanged.
                reportSettingModel = (ReportSettingModel) data.getSerializableExtra("report_setting_model");
            }
        }
    }
}
