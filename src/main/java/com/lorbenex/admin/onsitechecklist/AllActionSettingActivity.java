/*
 * Lets the user choose which actions, results and assignees an action report includes, then draws
 * a pie chart bitmap and starts the PDF export. A ReportSettingModel arrives in the intent.
 * setSettingData copies it into the switches, the assignee rows and the date text.
 * setSettingInModel copies the switch states back before leaving, opening the date range screen or
 * generating a report. Assignee switches write straight into the model's own list objects, so
 * those choices persist without that copy step. Each of these exits needs at least one of the
 * pass, fail, N/A or none switches to be on; otherwise an alert is shown instead.
 */
package com.lorbenex.admin.onsitechecklist;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

/**
 * show all action base setting.
 */
public class AllActionSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the storage permission answer.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 70;
    /**
     * Request code for the date range screen; onActivityResult only reloads the model when this
     * code comes back.
     */
    private static final int DATE_RANGE_SETTING_REQUEST_CODE = 120;
    private final String LOG = AllActionSettingActivity.class.getSimpleName();

    private Toolbar mToolbar;
    private SwitchCompat scCompletedAction, scTestWithOutAction, scActionWithDueDate, scActionWithOutDueDate, scPass,
            scFail, scNA, scNone;
    private LinearLayout assigneeLayout;
    private RelativeLayout rlDateRange;
    private TextView tvStartDateAndEndDate, tvAssigneeTitle, tvAssigneeDescription;

    private PieChart mChart;
    private SettingPreference settingPreference;
    /**
     * Working copy of the report settings. It is null when the intent has no
     * "report_setting_model" extra, and setSettingInModel creates one on first use in that case.
     */
    private ReportSettingModel reportSettingModel;
    private InspectionDbOperation inspectionDbOperation;
    /**
     * Falls back to 0 when the intent has no "inspection_id" extra; passed unchanged to the date
     * range screen and the export task.
     */
    private long inspectionID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_action);
        AppUtility.checkScreenOrientation(this);
        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = SettingPreference.onAttach(newBase);
        super.attachBaseContext(context);
    }

    /*
     * this is use to add the all assignee in the linearlayout
     * @param list
     */
    private void addAssigneeInLayout(ArrayList<ActionPerAssignee> list) {
        // One font is loaded once and applied to every assignee switch created below.
        Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);

        // Adds one row per assignee, in list order, after any rows already present; setSettingData
        // clears the layout first so a reload does not duplicate rows.
        for (int i = 0; i < list.size(); i++) {
            final ActionPerAssignee inspectionAssignee = list.get(i);
            View v = LayoutInflater.from(this).inflate(R.layout.child_report_setting_assigne_layout, null);
            SwitchCompat switchAssignee = v.findViewById(R.id.switch_assignee);
            switchAssignee.setTypeface(typeface);
            switchAssignee.setText(inspectionAssignee.getName());
            final int finalI = i;
            // The listener changes the ActionPerAssignee object held in the model's own list. This
            // is how assignee choices reach generateChartBitmap and the export, because
            // setSettingInModel never touches assignees; list.set puts the same object back at its
            // index.
            switchAssignee.setOnCheckedChangeListener((buttonView, isChecked) -> {
                inspectionAssignee.setChecked(isChecked);
                list.set(finalI, inspectionAssignee);
            });
            // Set after the listener is attached, so a row loaded as checked fires the listener
            // once and writes the same true value back.
            switchAssignee.setChecked(inspectionAssignee.isChecked());
            assigneeLayout.addView(v);
        }

    }


    /*
     * this is use to get all intent data and initialize all global type variable
     */
    private void initView() {
        settingPreference = new SettingPreference(this);
        // The cast works on whatever Serializable was put in the extra; a missing extra gives null
        // here.
        reportSettingModel = (ReportSettingModel) getIntent().getSerializableExtra("report_setting_model");
        inspectionID = getIntent().getLongExtra("inspection_id", 0);
        mToolbar = findViewById(R.id.toolbar);
        scCompletedAction = findViewById(R.id.Switch_completed_action);
        scTestWithOutAction = findViewById(R.id.Switch_tests_without_action);
        scActionWithDueDate = findViewById(R.id.Switch_action_with_due_date);
        scActionWithOutDueDate = findViewById(R.id.Switch_action_without_due_date);
        scPass = findViewById(R.id.Switch_pass);
        scFail = findViewById(R.id.Switch_fail);
        scNA = findViewById(R.id.Switch_na);
        scNone = findViewById(R.id.Switch_none);
        tvAssigneeTitle = findViewById(R.id.tv_assignee);
        tvAssigneeDescription = findViewById(R.id.tvAssigneeDescription);
        if (null!=settingPreference){
            // A non-empty custom assignee label from preferences replaces the default string in
            // both the title and the description. The description is that label, a space, then the
            // detail message.
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())){
                tvAssigneeTitle.setText(settingPreference.getAssigneeLabel());
                tvAssigneeDescription.setText(settingPreference.getAssigneeLabel() +" "+
                        getString(R.string.assignee_action_setting_detail_message));
            }else {
                tvAssigneeTitle.setText(getString(R.string.assignee_text));
                tvAssigneeDescription.setText(getString(R.string.assignee_text) +" "+
                        getString(R.string.assignee_action_setting_detail_message));
            }
        }

        rlDateRange = findViewById(R.id.rlDateRange);
        rlDateRange.setOnClickListener(this);
        assigneeLayout = findViewById(R.id.assigneeLayout);
        tvStartDateAndEndDate = findViewById(R.id.tvStartDateAndEndDate);
        CardView cvGenerateReport = findViewById(R.id.cv_generate_report);
        cvGenerateReport.setOnClickListener(this);

        mChart = findViewById(R.id.chart);

        // setSettingData must run after every view above is found, because it writes into the
        // switches, the assignee layout and the date text.
        setUpToolbar();
        setSettingData();

        Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);
        scCompletedAction.setTypeface(typeface);
        scTestWithOutAction.setTypeface(typeface);
        scActionWithDueDate.setTypeface(typeface);
        scActionWithOutDueDate.setTypeface(typeface);
        scPass.setTypeface(typeface);
        scFail.setTypeface(typeface);
        scNA.setTypeface(typeface);
        scNone.setTypeface(typeface);

        // Pass, fail and N/A fall back to fixed English text when no custom label is stored; the
        // none switch keeps its layout text.
        if (null != settingPreference) {
            if (!TextUtils.isEmpty(settingPreference.getPassLabel())){
                scPass.setText(settingPreference.getPassLabel());
            }else {
                scPass.setText("Pass");
            }
            if (!TextUtils.isEmpty(settingPreference.getFailLabel())){
                scFail.setText(settingPreference.getFailLabel());
            }else {
                scFail.setText("Fail");
            }
            if (!TextUtils.isEmpty(settingPreference.getNaLabel())){
                scNA.setText(settingPreference.getNaLabel());
            }else {
                scNA.setText("N/A");
            }
        }
    }

    /*
     * this is use to set previously saved data in the ui
     */
    private void setSettingData() {
        // With no model the switches keep their layout defaults and the date text is left unset.
        if (null != reportSettingModel) {
            ArrayList<ActionPerAssignee> actionPerAssignee = reportSettingModel.getActionPerAssignee();
            // Cleared first because onActivityResult calls this method again with a returned
            // model.
            assigneeLayout.removeAllViews();
            if (null != actionPerAssignee && actionPerAssignee.size() > 0) {
                addAssigneeInLayout(actionPerAssignee);
            }
            scCompletedAction.setChecked(reportSettingModel.isActionCompleted());
            scTestWithOutAction.setChecked(reportSettingModel.isTestsWithoutActions());
            scActionWithDueDate.setChecked(reportSettingModel.isActionWithDueDate());
            scActionWithOutDueDate.setChecked(reportSettingModel.isActionWithoutDueDates());
            scPass.setChecked(reportSettingModel.isReportWithPass());
            scFail.setChecked(reportSettingModel.isReportWithFail());
            scNA.setChecked(reportSettingModel.isReportWithNa());
            scNone.setChecked(reportSettingModel.isReportWithNone());
            // An end date of "All Time" (any case) is shown as is; only the start date goes
            // through date conversion. Otherwise both dates are converted and joined with " To ".
            if (reportSettingModel.getDateRangeEndDate().equalsIgnoreCase("All Time")) {
                tvStartDateAndEndDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(reportSettingModel.getDateRangeStartDate()) + " To All Time");
            } else {
                tvStartDateAndEndDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(reportSettingModel.getDateRangeStartDate()) + " To " +
                        AppUtility.convertDatabaseDateFormatToAppDateFormat(reportSettingModel.getDateRangeEndDate()));
            }

        }
    }


    /*
     * this is use to set the support actionbar of the activity
     */
    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.all_action_setting));
        }

    }

    /*
     * this is use handle the up button click event
     */
    @Override
    public boolean onSupportNavigateUp() {
        // The model and the result are stored before the label check. When the alert appears the
        // activity stays open, and the next attempt stores them again.
        setSettingInModel();
        Intent intent = new Intent();
        intent.putExtra("report_setting_model", reportSettingModel);
        setResult(RESULT_OK, intent);
        if (scPass.isChecked() || scFail.isChecked() || scNA.isChecked() || scNone.isChecked()) {
            finish();
        } else {
            showAlertDialog();
        }
        // Returning true marks the up navigation as handled here.
        return true;
    }


    /*
     * this is use handle the back press click event
     */
    @Override
    public void onBackPressed() {
        // Same flow as up navigation. The base onBackPressed is not called, so the activity closes
        // only through finish.
        setSettingInModel();
        Intent intent = new Intent();
        intent.putExtra("report_setting_model", reportSettingModel);
        setResult(RESULT_OK, intent);
        if (scPass.isChecked() || scFail.isChecked() || scNA.isChecked() || scNone.isChecked()) {
            finish();
        } else {
            showAlertDialog();
        }
    }

    /*
     * this is use to show the alert dialog
     */
    private void showAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.alert_title_msg);
        alertDialogBuilder.setMessage(R.string.please_select_one_label_msg);
        alertDialogBuilder.setCancelable(true);
        alertDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
        // The builder's show creates and displays the dialog. The negative button exists only
        // after that, so the colour must be set afterwards.
        AlertDialog alertDialog = alertDialogBuilder.show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(AllActionSettingActivity.this, R.color.colorPrimary));
        alertDialog.show();
    }

    /*
     * this is use to set all setting data in the models
     */
    private void setSettingInModel() {
        // Gives the switch values a target when no model came in the intent.
        if (null == reportSettingModel) {
            reportSettingModel = new ReportSettingModel();
        }
        reportSettingModel.setActionCompleted(scCompletedAction.isChecked());
        reportSettingModel.setTestsWithoutActions(scTestWithOutAction.isChecked());
        reportSettingModel.setActionWithDueDate(scActionWithDueDate.isChecked());
        reportSettingModel.setActionWithoutDueDates(scActionWithOutDueDate.isChecked());
        reportSettingModel.setReportWithPass(scPass.isChecked());
        reportSettingModel.setReportWithFail(scFail.isChecked());
        reportSettingModel.setReportWithNa(scNA.isChecked());
        reportSettingModel.setReportWithNone(scNone.isChecked());
    }

    /*
     * this is use to handle all click event
     */
    @Override
    public void onClick(View view) {
        // Two clickable views share this handler; the view id picks either the date range screen
        // or report generation.
        int id = view.getId();
        if (id == R.id.rlDateRange) {
            launchDateRangeSetting();
        } else if (id == R.id.cv_generate_report) {
            // The write storage permission is checked at runtime only from API 23 (M) through API
            // 32 (S_V2). Below 23 it is granted at install. Above 32 the report is generated
            // without asking.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                //you usually want to check the build version to see if you even need to check the permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkExternalPermission();
                } else
                    generateReport();
            } else
                generateReport();
        }
    }

    /*
     * this is use to check external storage permission
     */
    private void checkExternalPermission() {
        //you need to check if you already have a permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // if you don't have permission so prompt the user with a simple dialog
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            generateReport();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denied request, or an empty result array from a cancelled prompt, does nothing; the
        // user must tap generate again.
        if (requestCode == MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE) {
            //Check if the permission is granted or not.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                generateReport();
            }
        }
    }

    /*
     * this is use to generate the report with generate background process task
     */
    private void generateReport() {
        // Syncs the switches first so that the chart, the label check and the export all see the
        // current choices.
        setSettingInModel();
        // Built before the label check; it is null when the model has no assignees.
        Bitmap chartBitmap = generateChartBitmap();
        if (!scPass.isChecked() && !scFail.isChecked() && !scNA.isChecked() && !scNone.isChecked()) {
            showAlertDialog();
        } else {
            // The export gets the synced model, the inspection id and the chart bitmap, which may
            // be null.
            new ExportPdfReportAsynTask(AllActionSettingActivity.this, inspectionID, reportSettingModel,chartBitmap).execute();
        }
    }

    /*
     * this is use to execute the chart bitmap data
     * @return Bitmap
     */
    private Bitmap generateChartBitmap() {
        Bitmap chartBitmap = null;
        // The chart is drawn only when there is at least one assignee; otherwise null is returned
        // and no chart is touched.
        if (null != reportSettingModel && null != reportSettingModel.getActionPerAssignee() &&
                reportSettingModel.getActionPerAssignee().size() > 0) {
            mChart.clear();
            // Percent mode draws each slice as its share of the total. For example, values 30 and
            // 10 become slices of 75% and 25%.
            mChart.setUsePercentValues(true);
            mChart.getDescription().setEnabled(false);

            mChart.setRotationEnabled(false);

            mChart.setTransparentCircleColor(Color.TRANSPARENT);
            mChart.setTransparentCircleAlpha(0);

            mChart.setTransparentCircleRadius(0f);

            ArrayList<PieEntry> yValues = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();

            for (int i = 0; i < reportSettingModel.getActionPerAssignee().size(); i++) {
                ActionPerAssignee actionPerAssignee = reportSettingModel.getActionPerAssignee().get(i);
                // Only checked assignees whose percentage is above 0 after truncation to int get a
                // slice. For example, 0.7 becomes 0 and is skipped, and 33.9 is drawn as 33. The
                // colour is added in the same step, so each slice keeps its assignee's colour.
                if (actionPerAssignee.isChecked() && actionPerAssignee.getPercentage().intValue() > 0) {
                    yValues.add(new PieEntry(actionPerAssignee.getPercentage().intValue()));
                    colors.add(actionPerAssignee.getColorCode());
                }
            }

            PieDataSet dataSet = new PieDataSet(yValues, "");
            dataSet.setDrawIcons(false);
            dataSet.setSliceSpace(0f);
            dataSet.setIconsOffset(new MPPointF(0, 0));
            dataSet.setSelectionShift(0f);
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            // Transparent value text, together with the disabled legend below, leaves only
            // coloured slices in the bitmap.
            data.setValueTextColor(Color.TRANSPARENT);
            mChart.setData(data);
            mChart.getLegend().setEnabled(false);
            chartBitmap = mChart.getChartBitmap();

        }
        return chartBitmap;
    }


    /*
     * this is use to launch the date range setting activity for set the report date range
     */
    private void launchDateRangeSetting() {
        // Syncs the switches so the date range screen receives the current choices, and they
        // survive its returned model.
        setSettingInModel();
        if (scPass.isChecked() || scFail.isChecked() || scNA.isChecked() || scNone.isChecked()) {
            Intent intent = new Intent(this, ActionDateRangeSettingActivity.class);
            intent.putExtra("report_setting_model", reportSettingModel);
            intent.putExtra("inspection_id", inspectionID);
            startActivityForResult(intent, DATE_RANGE_SETTING_REQUEST_CODE);
        } else {
            showAlertDialog();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DATE_RANGE_SETTING_REQUEST_CODE) {
            if (resultCode == RESULT_OK && null != data) {
                // The returned model replaces the current one completely, and the assignee rows
                // and switches are rebuilt from it. A cancelled result or missing data keeps the
                // current model.
                reportSettingModel = (ReportSettingModel) data.getSerializableExtra("report_setting_model");
                setSettingData();
            }
        }
    }
}
