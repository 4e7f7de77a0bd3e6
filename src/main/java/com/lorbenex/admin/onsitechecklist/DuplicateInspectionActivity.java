/*
 * Lets the user copy an existing inspection under a new title. The inspection arrives as a
 * serializable extra, and its title is prefilled with " Copy" appended. The button starts a
 * background thread that calls InspectionDbOperation.duplicateInspection with the edited title and
 * the three switch states. The caller learns the outcome through the activity result: RESULT_OK
 * after the copy finishes, RESULT_CANCELED when the user leaves by the up arrow or back.
 */
package com.lorbenex.admin.onsitechecklist;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

/**
 * Activity used to create duplicate inspection.
 */

public class DuplicateInspectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created lazily on the worker thread at the first duplicate request, then reused for later
     * requests.
     */
    private InspectionDbOperation inspectionDbOperation;
    private EditText etInspectionTitle;
    private SwitchCompat switchComments, switchPhotos, switchActions;
    private AppCompatButton btnDuplicateInspection;
    private Inspection inspection;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_inspection);
        AppUtility.checkScreenOrientation(this);
        initView();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is replaced by whatever SettingPreference.onAttach returns, so this
        // activity's resources are resolved through it.
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        setUpToolbar();

        etInspectionTitle = findViewById(R.id.etInspectionTitle);
        switchComments = findViewById(R.id.switchComments);
        switchPhotos = findViewById(R.id.switchPhotos);
        switchActions = findViewById(R.id.switchActions);

        btnDuplicateInspection = findViewById(R.id.btnDuplicateInspection);
        btnDuplicateInspection.setOnClickListener(this);

        // Stays null when the extra is missing, and the title field is then left empty.
        inspection = (Inspection) getIntent().getSerializableExtra("inspection_model");

        // For a title "Site A" the field reads "Site A Copy"; a null or empty title skips the
        // prefill.
        if (inspection != null && !TextUtils.isEmpty(inspection.getTitle())) {
            String name = inspection.getTitle() + " Copy";
            etInspectionTitle.setText(name);
            AppUtility.setCursorPosition(etInspectionTitle, name);
        }

        Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);
        switchComments.setTypeface(typeface);
        switchPhotos.setTypeface(typeface);
        switchActions.setTypeface(typeface);
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.duplicate_inspection));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Reports a cancel so the caller can tell leaving apart from a finished copy.
        setResult(RESULT_CANCELED);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnDuplicateInspection) {
            duplicateInspection();
        }
    }

    private void duplicateInspection() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        // The user cannot dismiss the dialog, so the screen stays blocked until the worker posts
        // back and dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        // The database copy runs off the main thread; the UI is touched again only through
        // runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (inspectionDbOperation == null)
                    inspectionDbOperation = new InspectionDbOperation(DuplicateInspectionActivity.this);

                // The id becomes a string by concatenation with an empty string, and whitespace
                // around the new title is trimmed.
                inspectionDbOperation.duplicateInspection("" + inspection.getId(), etInspectionTitle.getText().toString().trim(),
                        switchComments.isChecked(), switchPhotos.isChecked(), switchActions.isChecked());

                // Dismissing the dialog, setting RESULT_OK and finishing must run on the main
                // thread, after the copy call has returned.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
        });
        thread.start();
    }
}
