/*
 * Lets the user choose the date range for an inspection report and hands the edited settings back
 * to the caller. The ReportSettingModel comes in through the intent and is edited in place. Each
 * preset row derives an end date from the inspection's creation date. The custom range instead
 * opens a date picker, and startDateClicked routes the picked date to the start or end field. The
 * generate-report button renders a pie chart of the checked assignees' percentages to a bitmap and
 * starts ExportPdfReportAsynTask with it. Back and Up both return the model with RESULT_OK.
 */
package com.lorbenex.admin.onsitechecklist;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class ActionDateRangeSettingActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * continue report generation.
     */
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 70;
    private Toolbar toolbar;

    /**
     * Range codes stored in the model's dateRange and compared in changeProjectDateRange and
     * setStartAndEndDateAccordingToClickedItem. The values must stay distinct because the model
     * carries them between screens.
     */
    public static int WEEK_1 = 1;
    public static int WEEK_2 = 2;
    public static int MONTH_1 = 3;
    public static int MONTH_6 = 4;
    public static int YEAR_1 = 5;
    public static int ALL_TIME = 6;
    public static int CUSTOM_DATE_RANGE = 7;

    /**
     * Tick images, one per range row. changeProjectDateRange keeps at most one of them visible.
     */
    private ImageView ivProjectWeek1, ivProjectWeek2, ivProjectMonth1,
            ivProjectMonth6, ivProjectYear1, ivProjectAllTime, ivProjectCustomDateRange;

    private TextView tvStartDate, tvEndDate;
    private PieChart mChart;
    /**
     * Set just before showDatePickerDialog; onDateSet reads it to decide whether the picked date
     * fills the start or the end field.
     */
    private boolean startDateClicked;
    /**
     * Read from the intent in initView, mutated by every selection, and returned unchanged in
     * identity by updateSetting. Most writes are guarded because the extra may be absent.
     */
    private ReportSettingModel reportSettingModel;
    private InspectionDbOperation dbOperation;
    /**
     * Defaults to 0 when the intent has no "inspection_id" extra.
     */
    private long inspectionID;
    private InspectionDbOperation inspectionDbOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_action_date_range_setting);
        // getInspectionCreatedDate runs before initView, so inspectionID is still 0 here and the
        // returned date is not used; the call's lasting effect is creating dbOperation. initView
        // must then run before setReportSetting, which needs the model and the text views it
        // assigns.
        AppUtility.checkScreenOrientation(this);
        getInspectionCreatedDate();
        initView();
        setReportSetting();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through SettingPreference.onAttach so that resources resolve from
        // the returned context from the start.
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    private String getInspectionCreatedDate() {
        // Created lazily so the same InspectionDbOperation is reused by later preset clicks.
        if (dbOperation == null) {
            dbOperation = new InspectionDbOperation(this);
        }
        // The id is passed as a string by concatenating it with an empty literal.
        return dbOperation.getInspectionDate("" + inspectionID);
    }

    private void setReportSetting() {
        if (reportSettingModel != null) {
            // clicked is false so the stored start and end dates are shown as saved instead of
            // being recomputed from the inspection date.
            changeProjectDateRange(reportSettingModel.getDateRange(), false);
            tvStartDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(reportSettingModel.getDateRangeStartDate()));

            // "All Time" is a text value stored in place of an end date, so it is shown as is
            // rather than passed through the date converter.
            if (reportSettingModel.getDateRangeEndDate().equalsIgnoreCase("All Time"))
                tvEndDate.setText("All Time");
            else
                tvEndDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(reportSettingModel.getDateRangeEndDate()));

        }
    }

    private void initView() {
        // The extras are read before any view is wired, because setReportSetting relies on the
        // model, and the click handlers rely on the id.
        reportSettingModel = (ReportSettingModel) getIntent().getSerializableExtra("report_setting_model");
        inspectionID = getIntent().getLongExtra("inspection_id", 0);
        toolbar = findViewById(R.id.toolbar);
        setUpToolbar();

        RelativeLayout rlWeek1 = findViewById(R.id.rlWeek1);
        rlWeek1.setOnClickListener(this);

        RelativeLayout rlWeek2 = findViewById(R.id.rlWeek2);
        rlWeek2.setOnClickListener(this);

        RelativeLayout rlMonth1 = findViewById(R.id.rlMonth1);
        rlMonth1.setOnClickListener(this);

        RelativeLayout rlMonth6 = findViewById(R.id.rlMonth6);
        rlMonth6.setOnClickListener(this);

        RelativeLayout rlYear1 = findViewById(R.id.rlYear1);
        rlYear1.setOnClickListener(this);

        RelativeLayout rlAllTime = findViewById(R.id.rlAllTime);
        rlAllTime.setOnClickListener(this);

        RelativeLayout rlCustomDateRange = findViewById(R.id.rlCustomDateRange);
        rlCustomDateRange.setOnClickListener(this);

        RelativeLayout rlStartDate = findViewById(R.id.rlStartDate);
        rlStartDate.setOnClickListener(this);

        RelativeLayout rlEndDate = findViewById(R.id.rlEndDate);
        rlEndDate.setOnClickListener(this);

        CardView cvGenerateReport = findViewById(R.id.cv_generate_report);
        cvGenerateReport.setOnClickListener(this);

        ivProjectWeek1 = findViewById(R.id.ivProjectWeek1);
        ivProjectWeek2 = findViewById(R.id.ivProjectWeek2);
        ivProjectMonth1 = findViewById(R.id.ivProjectMonth1);
        ivProjectMonth6 = findViewById(R.id.ivProjectMonth6);
        ivProjectYear1 = findViewById(R.id.ivProjectYear1);
        ivProjectAllTime = findViewById(R.id.ivProjectAllTime);
        ivProjectCustomDateRange = findViewById(R.id.ivProjectCustomDateRange);

        tvStartDate = findViewById(R.id.tvStartDate);
        tvEndDate = findViewById(R.id.tvEndDate);

        mChart = findViewById(R.id.chart);
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the title and Up arrow are set only when a bar
        // exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.date_range));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the Up press as handled; updateSetting already finishes the
        // activity.
        updateSetting();
        return true;
    }

    @Override
    public void onBackPressed() {
        // super is not called; updateSetting finishes the activity itself after setting the
        // result.
        updateSetting();
    }

    /**
     * Every exit path reports RESULT_OK with the model under "report_setting_model", even when
     * nothing was changed.
     */
    private void updateSetting() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("report_setting_model", reportSettingModel);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlWeek1:
                changeProjectDateRange(WEEK_1, true);
                break;
            case R.id.rlWeek2:
                changeProjectDateRange(WEEK_2, true);
                break;
            case R.id.rlMonth1:
                changeProjectDateRange(MONTH_1, true);
                break;
            case R.id.rlMonth6:
                changeProjectDateRange(MONTH_6, true);
                break;
            case R.id.rlYear1:
                changeProjectDateRange(YEAR_1, true);
                break;
            case R.id.rlAllTime:
                changeProjectDateRange(ALL_TIME, true);
                break;
            case R.id.rlCustomDateRange:
                changeProjectDateRange(CUSTOM_DATE_RANGE, true);

                break;

            // The start and end rows share one picker; only the flag set beforehand tells
            // onDateSet which field to fill.
            case R.id.rlStartDate:
                startDateClicked = true;
                showDatePickerDialog();
                break;

            case R.id.rlEndDate:
                startDateClicked = false;
                showDatePickerDialog();
                break;
            case R.id.cv_generate_report:
                // The runtime storage check runs only from API 23 (M) through API 32 (S_V2). Below
                // 23 the report is generated directly, and above 32 it is generated without any
                // check.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkExternalPermission();
                    } else {
                        generateReport();
                    }
                } else {
                    generateReport();
                }
                break;
        }
    }

    private void checkExternalPermission() {
        // When the permission is already granted, the report starts at once. Otherwise generation
        // waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            generateReport();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE: {
                // Generation continues only when the first result is a grant; a denial or an empty
                // result array leaves the screen as it is, with no message.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    generateReport();
                }
            }
        }
    }

    private void generateReport() {
        //Chart bitmap
        Bitmap chartBitMap = generateChartBitmap();
        ExportPdfReportAsynTask exportPdfReportAsynTask = new ExportPdfReportAsynTask(this, inspectionID, reportSettingModel, chartBitMap);
        exportPdfReportAsynTask.execute();
    }

    private Bitmap generateChartBitmap() {
        Bitmap chartImage = null;
        // The chart is built only when the model has a non-empty assignee list; otherwise null is
        // returned.
        if (reportSettingModel != null && reportSettingModel.getActionPerAssignee() != null && reportSettingModel.getActionPerAssignee().size() > 0) {
            // clear() drops any data from an earlier tap, so repeated report generation doesn't
            // stack slices.
            mChart.clear();
            mChart.setUsePercentValues(true);
            mChart.getDescription().setEnabled(false);
            mChart.setRotationEnabled(false);

            // The transparent circle is given zero alpha and radius so no translucent ring appears
            // around the hole in the exported image.
            mChart.setTransparentCircleColor(Color.TRANSPARENT);
            mChart.setTransparentCircleAlpha(0);

            mChart.setTransparentCircleRadius(0);
            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();

            for (int i = 0; i < reportSettingModel.getActionPerAssignee().size(); i++) {
                ActionPerAssignee apa = reportSettingModel.getActionPerAssignee().get(i);
                // Only checked assignees whose percentage truncates to more than 0 get a slice.
                // For example, a value of 0.8 becomes 0 through intValue and is skipped.
                if (apa.isChecked() && apa.getPercentage().intValue() > 0) {
                    entries.add(new PieEntry(apa.getPercentage().intValue()));
                    // Colors are added in the same iteration as entries, so the nth color always
                    // belongs to the nth slice.
                    colors.add(apa.getColorCode());
                }
            }
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setDrawIcons(false);

            // Zero slice spacing and zero selection shift keep the slices flush and the same size
            // in the bitmap.
            dataSet.setSliceSpace(0f);
            dataSet.setIconsOffset(new MPPointF(0, 0));
            dataSet.setSelectionShift(0f);

            dataSet.setColors(colors);

            PieData pieData = new PieData(dataSet);
            // Value labels are drawn transparent and the legend is disabled below, so the image
            // holds only the colored slices.
            pieData.setValueTextColor(Color.TRANSPARENT);
            mChart.setData(pieData);


            mChart.getLegend().setEnabled(false);
            // The current chart view is rendered to a bitmap right after setData, and that bitmap
            // is what goes into the report.
            chartImage = mChart.getChartBitmap();
        }
        return chartImage;
    }

    private void changeProjectDateRange(int dateRange, boolean clicked) {
        // The code is stored before any dates are recomputed, so the model reflects the chosen
        // preset even when recomputation fails.
        if (reportSettingModel != null)
            reportSettingModel.setDateRange(dateRange);

        // Only user clicks recompute dates; restoring saved settings or confirming a custom end
        // date passes false and keeps the dates as they are.
        if (clicked)
            setStartAndEndDateAccordingToClickedItem(dateRange);

        // Each branch shows exactly one tick and hides the other six. A code outside 1 to 7 leaves
        // every tick as it was.
        if (dateRange == WEEK_1) {
            ivProjectWeek1.setVisibility(View.VISIBLE);
            ivProjectWeek2.setVisibility(View.GONE);
            ivProjectMonth1.setVisibility(View.GONE);
            ivProjectMonth6.setVisibility(View.GONE);
            ivProjectYear1.setVisibility(View.GONE);
            ivProjectAllTime.setVisibility(View.GONE);
            ivProjectCustomDateRange.setVisibility(View.GONE);

        } else if (dateRange == WEEK_2) {
            ivProjectWeek1.setVisibility(View.GONE);
            ivProjectWeek2.setVisibility(View.VISIBLE);
            ivProjectMonth1.setVisibility(View.GONE);
            ivProjectMonth6.setVisibility(View.GONE);
            ivProjectYear1.setVisibility(View.GONE);
            ivProjectAllTime.setVisibility(View.GONE);
            ivProjectCustomDateRange.setVisibility(View.GONE);
        } else if (dateRange == MONTH_1) {
            ivProjectWeek1.setVisibility(View.GONE);
            ivProjectWeek2.setVisibility(View.GONE);
            ivProjectMonth1.setVisibility(View.VISIBLE);
            ivProjectMonth6.setVisibility(View.GONE);
            ivProjectYear1.setVisibility(View.GONE);
            ivProjectAllTime.setVisibility(View.GONE);
            ivProjectCustomDateRange.setVisibility(View.GONE);
        } else if (dateRange == MONTH_6) {
            ivProjectWeek1.setVisibility(View.GONE);
            ivProjectWeek2.setVisibility(View.GONE);
            ivProjectMonth1.setVisibility(View.GONE);
            ivProjectMonth6.setVisibility(View.VISIBLE);
            ivProjectYear1.setVisibility(View.GONE);
            ivProjectAllTime.setVisibility(View.GONE);
            ivProjectCustomDateRange.setVisibility(View.GONE);
        } else if (dateRange == YEAR_1) {
            ivProjectWeek1.setVisibility(View.GONE);
            ivProjectWeek2.setVisibility(View.GONE);
            ivProjectMonth1.setVisibility(View.GONE);
            ivProjectMonth6.setVisibility(View.GONE);
            ivProjectYear1.setVisibility(View.VISIBLE);
            ivProjectAllTime.setVisibility(View.GONE);
            ivProjectCustomDateRange.setVisibility(View.GONE);
        } else if (dateRange == ALL_TIME) {
            ivProjectWeek1.setVisibility(View.GONE);
            ivProjectWeek2.setVisibility(View.GONE);
            ivProjectMonth1.setVisibility(View.GONE);
            ivProjectMonth6.setVisibility(View.GONE);
            ivProjectYear1.setVisibility(View.GONE);
            ivProjectAllTime.setVisibility(View.VISIBLE);
            ivProjectCustomDateRange.setVisibility(View.GONE);
        } else if (dateRange == CUSTOM_DATE_RANGE) {
            ivProjectWeek1.setVisibility(View.GONE);
            ivProjectWeek2.setVisibility(View.GONE);
            ivProjectMonth1.setVisibility(View.GONE);
            ivProjectMonth6.setVisibility(View.GONE);
            ivProjectYear1.setVisibility(View.GONE);
            ivProjectAllTime.setVisibility(View.GONE);
            ivProjectCustomDateRange.setVisibility(View.VISIBLE);
        }
    }

    private void setStartAndEndDateAccordingToClickedItem(int dateRange) {
        //Start date is the inspection's creation date
        String inspectionDate = getInspectionCreatedDate();
        try {
            int iYear = 0, iMonth = 0, iDate = 0;
            // When no creation date is found, the start field is left untouched and year, month
            // and day stay 0 for the calculations below.
            if (!TextUtils.isEmpty(inspectionDate)) {
                // The model keeps the database-format date, while the text view shows the app
                // format.
                if (reportSettingModel != null)
                    reportSettingModel.setDateRangeStartDate(inspectionDate);

                inspectionDate = AppUtility.convertDatabaseDateFormatToAppDateFormat(inspectionDate);
                tvStartDate.setText(inspectionDate);
                // The parse assumes the app format is year-month-day separated by hyphens. A
                // different layout throws, and the catch below swallows it, after the start date
                // was already stored.
                String[] dateParts = inspectionDate.split("-");
                iYear = Integer.parseInt(dateParts[0]);
                // Calendar months are zero-based, so a month written as 03 becomes index 2.
                iMonth = Integer.parseInt(dateParts[1]) - 1;
                iDate = Integer.parseInt(dateParts[2]);
            }

            Calendar cal = Calendar.getInstance();
            if (dateRange == WEEK_1) {
                // The day overflows freely and the lenient Calendar normalizes it when getTime
                // runs. Day 28 of a 31-day month plus 6 gives day 34, which resolves to day 3 of
                // the next month.
                cal.set(Calendar.DATE, iDate + 6);
                cal.set(Calendar.MONTH, iMonth);
                cal.set(Calendar.YEAR, iYear);
                String endDate = AppUtility.getDueDate(cal.getTime());
                if (!TextUtils.isEmpty(endDate)) {
                    tvEndDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(endDate));
                    if (reportSettingModel != null)
                        reportSettingModel.setDateRangeEndDate(endDate);
                }
            } else if (dateRange == WEEK_2) {
                // Two weeks means start plus 13 days, so the range covers 14 days inclusive; it
                // rolls over months the same way as the one-week case.
                cal.set(Calendar.DATE, iDate + 13);

                cal.set(Calendar.MONTH, iMonth);
                cal.set(Calendar.YEAR, iYear);
                String endDate = AppUtility.getDueDate(cal.getTime());
                if (!TextUtils.isEmpty(endDate)) {
                    tvEndDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(endDate));
                    if (reportSettingModel != null)
                        reportSettingModel.setDateRangeEndDate(endDate);
                }

            } else if (dateRange == MONTH_1) {
                cal.set(Calendar.DATE, iDate);
                // A month index of 11 plus 1 becomes 12, which Calendar carries into January of
                // the next year. Day 31 into a 30-day month rolls forward to day 1 of the
                // following month.
                cal.set(Calendar.MONTH, iMonth + 1);
                cal.set(Calendar.YEAR, iYear);
                String endDate = AppUtility.getDueDate(cal.getTime());
                if (!TextUtils.isEmpty(endDate)) {
                    tvEndDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(endDate));
                    if (reportSettingModel != null)
                        reportSettingModel.setDateRangeEndDate(endDate);
                }

            } else if (dateRange == MONTH_6) {
                cal.set(Calendar.DATE, iDate);
                cal.set(Calendar.MONTH, iMonth + 6);
                cal.set(Calendar.YEAR, iYear);
                String endDate = AppUtility.getDueDate(cal.getTime());
                if (!TextUtils.isEmpty(endDate)) {
                    tvEndDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(endDate));

                    if (reportSettingModel != null)
                        reportSettingModel.setDateRangeEndDate(endDate);
                }

            } else if (dateRange == YEAR_1) {
                cal.set(Calendar.DATE, iDate);
                cal.set(Calendar.MONTH, iMonth);
                // Year plus one keeps the month and day. A leap day resolves to day 1 of the next
                // month in a common year.
                cal.set(Calendar.YEAR, iYear + 1);
                String endDate = AppUtility.getDueDate(cal.getTime());
                if (!TextUtils.isEmpty(endDate)) {
                    if (reportSettingModel != null)
                        reportSettingModel.setDateRangeEndDate(endDate);

                    tvEndDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(endDate));
                }

            } else if (dateRange == ALL_TIME) {
                // Stores the same "All Time" marker that setReportSetting checks for when it
                // restores the screen.
                tvEndDate.setText("All Time");
                if (reportSettingModel != null)
                    reportSettingModel.setDateRangeEndDate("All Time");

            } else if (dateRange == CUSTOM_DATE_RANGE) {
                // The custom range only opens the picker for the start date; the end date is
                // chosen later from the end row, which is what finally sets the custom range.
                startDateClicked = true;
                showDatePickerDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDatePickerDialog() {
        // The picker always opens on today's date, not on the date currently shown in the field.
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(this, mYear, mMonth, mDay);
        datePickerDialog.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimary));
        datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so it is shifted by one and both month and day are
        // padded. Month index 2 and day 5 give "-03-05" after the year.
        String selectedDate = year + "-" + padToTwoDigits("" + (monthOfYear + 1)) + "-" + padToTwoDigits("" + dayOfMonth);
        // Picking a start date alone does not change dateRange, so a preset tick can stay visible
        // next to a hand-picked start.
        if (startDateClicked) {
            tvStartDate.setText(selectedDate);
            if (reportSettingModel != null)
                reportSettingModel.setDateRangeStartDate(selectedDate + " 00:00:00");
        } else {
            // The stored start is converted to the same app format as selectedDate before
            // AppUtility.checkStartEndDate compares the two.
            boolean datecompareSuccess = AppUtility.checkStartEndDate(AppUtility.convertDatabaseDateFormatToAppDateFormat(reportSettingModel.getDateRangeStartDate()), selectedDate);
            if (datecompareSuccess) {
                tvEndDate.setText(selectedDate);
                if (reportSettingModel != null) {
                    reportSettingModel.setDateRangeEndDate(selectedDate + " 00:00:00");
                    // Only a confirmed end date switches the model to the custom range. The call
                    // below uses false so that it moves the tick without recomputing the dates
                    // just chosen.
                    reportSettingModel.setDateRange(CUSTOM_DATE_RANGE);
                    changeProjectDateRange(CUSTOM_DATE_RANGE, false);
                }
            } else
                Toast.makeText(this, R.string.end_date_should_not_be_less_then_from_start_date, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only one-character strings gain a leading zero. "7" becomes "07", and longer strings or an
     * empty string come back unchanged.
     */
    String padToTwoDigits(String value) {
        if (value.length() == 1) {
            return "0" + value;
        } else {
            return value;
        }
    }

}
