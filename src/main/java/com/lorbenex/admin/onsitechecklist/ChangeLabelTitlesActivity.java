/*
 * Edits the pass, fail, N/A and assignee labels kept in SettingPreference, which the report
 * settings screen reads for its switch and title texts. On open, each stored label shows in its
 * field; an empty one is seeded with a default and saved at once. Leaving by up or back saves the
 * trimmed field values only when all four are non-empty; otherwise a toast is shown and the screen
 * stays open.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

public class ChangeLabelTitlesActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private TextView tvPassLabel, tvFailLabel, tvNALabel, tvAssigneeLabel;
    private EditText edtPassLabel, edtAssigneeLabel, edtFailLabel, edtNALabel;

    private SettingPreference settingPreference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_label_titles);
        initViews();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context context = SettingPreference.onAttach(newBase);
        super.attachBaseContext(context);
    }

    private void initViews(){
        mToolbar = findViewById(R.id.toolbar);
        tvPassLabel = findViewById(R.id.tv_pass_label);
        tvFailLabel = findViewById(R.id.tv_fail_label);
        tvNALabel = findViewById(R.id.tv_NA_label);
        tvAssigneeLabel = findViewById(R.id.tv_assignee_label);
        edtPassLabel = findViewById(R.id.edt_pass_label);
        edtAssigneeLabel = findViewById(R.id.edt_assignee_label);
        edtFailLabel = findViewById(R.id.edt_fail_label);
        edtNALabel = findViewById(R.id.edt_NA_label);

        // Created before setDataToUI, which both reads it and writes defaults into it.
        settingPreference = new SettingPreference(this);

        setUpToolbar();
        setDataToUI();
    }

    /**
     * Defaults are saved at once, so the preference holds a label even if the user leaves without
     * editing.
     */
    private void setDataToUI(){
        if (!TextUtils.isEmpty(settingPreference.getPassLabel())){
            edtPassLabel.setText(settingPreference.getPassLabel());
        }else {
            //first time value set inspection labels
            edtPassLabel.setText(getString(R.string.yes_title));
            settingPreference.setPassLabel(getString(R.string.yes_title));
        }
        if (!TextUtils.isEmpty(settingPreference.getFailLabel())){
            edtFailLabel.setText(settingPreference.getFailLabel());
        }else {
            //first time value set inspection labels
            edtFailLabel.setText(getString(R.string.no_title));
            settingPreference.setFailLabel(getString(R.string.no_title));
        }
        if (!TextUtils.isEmpty(settingPreference.getNaLabel())){
            edtNALabel.setText(settingPreference.getNaLabel());
        }else {
            //first time value set inspection labels
            edtNALabel.setText(getString(R.string.na_title));
            settingPreference.setNaLabel(getString(R.string.na_title));
        }
        if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())){
            edtAssigneeLabel.setText(settingPreference.getAssigneeLabel());
        }else {
            //first time value set inspection labels
            edtAssigneeLabel.setText("Assignee");
            // The assignee default is a fixed English string; the other three defaults come from
            // string resources.
            settingPreference.setAssigneeLabel("Assignee");
        }

    }
    @Override
    public boolean onSupportNavigateUp() {
        // Trimming makes a field holding only spaces count as empty, so it blocks leaving.
        if (!TextUtils.isEmpty(edtPassLabel.getText().toString().trim()) && !TextUtils.isEmpty(edtFailLabel.getText().toString().trim()) && !TextUtils.isEmpty(edtNALabel.getText().toString().trim()) && !TextUtils.isEmpty(edtAssigneeLabel.getText().toString().trim())){
            setValueInSettingPreference();
            // Only the up path hides the keyboard; back press closes without doing so.
            AppUtility.hideKeyboard(ChangeLabelTitlesActivity.this);
            finish();
        }else {
            Toast.makeText(this, getResources().getString(R.string.msg_insert_all_field), Toast.LENGTH_SHORT).show();
        }
        return true;
    }
    /**
     * Stores trimmed text; for example, "  Yes " is saved as "Yes".
     */
    private void setValueInSettingPreference(){
        settingPreference.setPassLabel(edtPassLabel.getText().toString().trim());
        settingPreference.setFailLabel(edtFailLabel.getText().toString().trim());
        settingPreference.setNaLabel(edtNALabel.getText().toString().trim());
        settingPreference.setAssigneeLabel(edtAssigneeLabel.getText().toString().trim());
    }

    @Override
    public void onBackPressed() {
        // The base onBackPressed is not called, so back with an empty field leaves the screen
        // open.
        if (!TextUtils.isEmpty(edtPassLabel.getText().toString().trim()) && !TextUtils.isEmpty(edtFailLabel.getText().toString().trim()) && !TextUtils.isEmpty(edtNALabel.getText().toString().trim()) && !TextUtils.isEmpty(edtAssigneeLabel.getText().toString().trim())){
            setValueInSettingPreference();
            finish();
        }else {
            Toast.makeText(this, getResources().getString(R.string.msg_insert_all_field), Toast.LENGTH_SHORT).show();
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
            actionBar.setTitle(R.string.change_inspection_labels);
        }

    }
}
