/*
 * Shows a report summary for one inspection that arrives in the intent as a serialized Inspection
 * plus its id. It displays the site photo, title, score, completed tests, action count and dates,
 * with editable audit company, auditor and client fields. Those three fields are saved through
 * updateInspectionReportInfo on a worker thread whenever the activity stops. They are also saved
 * synchronously just before an export. Menu items export the PDF, export it for mail, or open
 * ReportSettingActivity.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.ReportSettingModel;
import com.lorbenex.admin.onsitechecklist.models.TestCompletion;
import com.lorbenex.admin.onsitechecklist.report.ExportPdfReportAsynTask;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.ImageLoaderUtil;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

public class ReportActivity extends AppCompatActivity {

    private Toolbar mToolbar;

    private final String LOG = "ReportActivity";

    private Inspection inspection;
    /**
     * Read from the intent and 0 when the extra is missing; it is used for database queries and
     * forwarded to ReportSettingActivity, while saves use inspection.getId().
     */
    private long inspectionID;

    private InspectionDbOperation inspectionDbOperation;

    private ImageView ivInspectionImage;
    private TextView tv_report_image_text;
    private TextView tvInspectionTitle;
    private TextView tvOverallScore;
    private TextView tvTestCompleted;
    private TextView tvActionRequired;
    private EditText etAuditComapany;
    private EditText etAuditor;
    private EditText etCreatedDate;
    private EditText etLastUpdate;
    private EditText etClientName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        AppUtility.checkScreenOrientation(this);

        initView();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);

        ivInspectionImage = findViewById(R.id.ivInspectionImage);
        tv_report_image_text = findViewById(R.id.tv_report_image_text);
        tvInspectionTitle = findViewById(R.id.tvInspectionTitle);
        tvOverallScore = findViewById(R.id.tvOverallScore);
        tvTestCompleted = findViewById(R.id.tvTestCompleted);
        tvActionRequired = findViewById(R.id.tvActionRequired);
        etAuditComapany = findViewById(R.id.etAuditComapany);
        etAuditor = findViewById(R.id.etAuditor);
        etCreatedDate = findViewById(R.id.etCreatedDate);
        etLastUpdate = findViewById(R.id.etLastUpdate);
        etClientName = findViewById(R.id.etClientName);

        inspectionID = getIntent().getLongExtra("inspection_id", 0);
        // This may be null, in which case no details are shown, export returns at once and onStop
        // saves nothing.
        inspection = (Inspection) getIntent().getSerializableExtra("inspection_model");

        setUpToolbar();

        setInspectionDetail();
    }

    private void setInspectionDetail() {
        if (inspection != null) {

            if (!TextUtils.isEmpty(inspection.getSitePhoto())) {
                tv_report_image_text.setVisibility(View.GONE);
                ImageLoaderUtil imageLoaderUtil = new ImageLoaderUtil();
                // The stored site photo value is appended to the external files directory path to
                // form the full file path.
                String filePath = AppUtility.getExternFileDirectory(ReportActivity.this) + inspection.getSitePhoto();
                imageLoaderUtil.displayFileImage(filePath, ivInspectionImage);
            } else {
                ivInspectionImage.setImageResource(R.drawable.draw_scroll_rectangle);
                tv_report_image_text.setVisibility(View.VISIBLE);
            }

            tvInspectionTitle.setText(inspection.getTitle());
            // The text is the label, then "- ", the score and "%".
            tvOverallScore.setText(getString(R.string.overall_score) + "- " + inspection.getOverallScore() + "%");
            TestCompletion completion= inspection.getTestCompletion();
            // A missing completion object and a count of zero both display as "- 0".
            if (completion!=null && completion.getCompletedCount()>0){
                tvTestCompleted.setText(getString(R.string.test_completed)+"- "+completion.getCompletedCount());
            }else {
                tvTestCompleted.setText(getString(R.string.test_completed) +"- 0");
            }
            // The action count is held as a string, so an empty or null value displays as "- 0".
            if (!TextUtils.isEmpty(inspection.getActionRequiredCount())) {
                tvActionRequired.setText(getString(R.string.action_required) + "- " + inspection.getActionRequiredCount());
            } else {
                tvActionRequired.setText(getString(R.string.action_required) + "- 0");
            }

            if (!TextUtils.isEmpty(inspection.getCreatedAt())) {
                etCreatedDate.setText(inspection.getCreatedAt());
            }

            if (!TextUtils.isEmpty(inspection.getUpdatedAt())) {
                etLastUpdate.setText(inspection.getUpdatedAt());
            }

            etAuditComapany.setText(inspection.getAuditCompany());
            etAuditor.setText(inspection.getAuditManager());
            etClientName.setText(inspection.getClientCompany());
        }
    }

    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The string resource is upper-cased at runtime, so the resource itself can keep
            // normal case.
            actionBar.setTitle(getString(R.string.toolbar_report_tittle).toUpperCase());
            mToolbar.setTitleTextAppearance(this, R.style.MyTitleTextApperance);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.report_menu, menu);
        // The menu entries are added first; the superclass decides the return value.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown ids go to super.
        switch (item.getItemId()) {

            case R.id.report_menu_export:
                exportReport(false);
                break;
            case R.id.report_menu_mail:
                exportReport(true);
                break;
            case R.id.report_menu_report:
                launchReportSettingActivity();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks the three handled items as consumed.
        return true;
    }

    private void launchReportSettingActivity() {
        Intent intent = new Intent(this, ReportSettingActivity.class);
        intent.putExtra("inspection_id", inspectionID);
        startActivity(intent);
    }


    @Override
    protected void onStop() {
        // onStop also runs when ReportSettingActivity or another app opens over this screen, so
        // edits are saved then as well, not only when leaving.
        super.onStop();
        if (inspection != null)
            updateInspectionDetail();
    }

    /**
     * Stores the edited fields, then makes this inspection's PDF with the default report settings
     * of ReportSettingActivity. The PDF opens in a viewer, or with mail in a mail intent.
     */
    private void exportReport(boolean mail) {
        if (inspection == null)
            return;
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(this);
        // This is saved synchronously before the export task starts, so the stored audit fields
        // already hold the edits when the task reads the inspection by id.
        inspectionDbOperation.updateInspectionReportInfo(prepareInspectionModel());
        // The report settings come from ReportSettingActivity's default factory, using this
        // inspection's per-assignee actions and date as read from the database.
        ReportSettingModel reportSettingModel = ReportSettingActivity.createDefaultReportSetting(
                inspectionDbOperation.getActionPerAssignee("" + inspectionID), inspectionDbOperation.getInspectionDate("" + inspectionID));
        ExportPdfReportAsynTask exportTask = new ExportPdfReportAsynTask(this, inspectionID, reportSettingModel, null);
        if (mail)
            exportTask.setMailSubject(getString(R.string.report_mail_subject, inspection.getTitle()));
        exportTask.execute();
    }


    private void updateInspectionDetail() {

        // The save runs off the UI thread so stopping the activity does not wait on the database.
        Thread updateInspectionDetailThread = new Thread(new Runnable() {
            @Override
            public void run() {

                if (inspectionDbOperation == null) {
                    inspectionDbOperation = new InspectionDbOperation(ReportActivity.this);
                }

                Inspection inspection = prepareInspectionModel();
                inspectionDbOperation.updateInspectionReportInfo(inspection);
            }
        });


        updateInspectionDetailThread.start();

    }

    /**
     * The result is a partial model holding only the id and the three edited fields, each trimmed
     * of surrounding whitespace.
     */
    private Inspection prepareInspectionModel() {
        Inspection inspection = new Inspection();
        inspection.setAuditManager(etAuditor.getText().toString().trim());
        inspection.setAuditCompany(etAuditComapany.getText().toString().trim());
        inspection.setClientCompany(etClientName.getText().toString().trim());
        // The id comes from the intent's Inspection model, not from inspectionID.
        inspection.setId(this.inspection.getId());

        return inspection;
    }


}
