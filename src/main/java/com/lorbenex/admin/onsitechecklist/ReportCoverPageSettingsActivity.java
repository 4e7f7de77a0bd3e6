/*
 * Edits report cover page preferences. One master switch controls the cover page and four switches
 * choose which summary items appear on it; all five are loaded from and saved to
 * SettingPreference. The options card is shown only while the cover switch is on, both on load and
 * on every toggle. saveSettings is called only from the up-button and back handlers.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

public class ReportCoverPageSettingsActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private SwitchCompat scCoverPage;
    private SwitchCompat scActionRequired;
    private SwitchCompat scTestCompleted;
    private SwitchCompat scAssignee;
    private SwitchCompat scOverallScore;

    private CardView cvReportOptions;

    /**
     * Created at the start of initViews before any preference is read, and reused by saveSettings.
     */
    private SettingPreference settingPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_cover_page_settings);
        // initViews runs before the toolbar and listener setup because both need the views it
        // looks up.
        initViews();
        setUpToolbar();
        setListeners();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    private void setListeners() {
        scCoverPage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                if (!isCheck) {
                    cvReportOptions.setVisibility(View.GONE);
                } else {
                    cvReportOptions.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initViews() {
        settingPreference = new SettingPreference(this);
        mToolbar = findViewById(R.id.toolbar);
        scCoverPage = findViewById(R.id.Switch_cover_page);
        scActionRequired = findViewById(R.id.Switch_action);
        scOverallScore = findViewById(R.id.Switch_score);
        scTestCompleted = findViewById(R.id.Switch_test_completed);
        scAssignee = findViewById(R.id.Switch_assignee);
        cvReportOptions = findViewById(R.id.cv_report_cover);

        if (settingPreference != null) {
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())) {
                // A custom assignee label is inserted into the switch text, for example "Site
                // lead" gives "Show Site lead into report"; when no label is set, the default
                // string is used.
                scAssignee.setText("Show "+settingPreference.getAssigneeLabel()+" into report");
            } else {
                scAssignee.setText(getString(R.string.show_assignee));
            }
        }

        Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);
        scCoverPage.setTypeface(typeface);
        scTestCompleted.setTypeface(typeface);
        scOverallScore.setTypeface(typeface);
        scActionRequired.setTypeface(typeface);
        scAssignee.setTypeface(typeface);

        if (settingPreference != null) {
            boolean isCheck = settingPreference.getReportWithCover();
            // The listener is not attached yet at this point, so this programmatic check does not
            // toggle the card; its visibility is set by hand just below.
            scCoverPage.setChecked(settingPreference.getReportWithCover());

            if (isCheck) {
                cvReportOptions.setVisibility(View.VISIBLE);
            } else {
                cvReportOptions.setVisibility(View.GONE);
            }

            scTestCompleted.setChecked(settingPreference.getReportWithTestCompleted());
            scOverallScore.setChecked(settingPreference.getReportWithOverallScore());
            scActionRequired.setChecked(settingPreference.getReportWithAction());
            scAssignee.setChecked(settingPreference.getReportWithAssignee());
        }
    }

    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.report_cover_setting);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        saveSettings();
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Saving after super.onBackPressed() still runs in this same call, while the preference
        // object and switches are still available.
        saveSettings();
    }

    private void saveSettings() {
        // The four option switches are saved even when the cover is off, so the choices are kept
        // for the next time the cover is enabled.
        settingPreference.setReportWithCover(scCoverPage.isChecked());
        settingPreference.setReportWithTestCompleted(scTestCompleted.isChecked());
        settingPreference.setReportWithOverallScore(scOverallScore.isChecked());
        settingPreference.setReportWithAction(scActionRequired.isChecked());
        settingPreference.setReportWithAssignee(scAssignee.isChecked());
    }
}
