/*
 * Shows one template's header details and its list of categories, and offers edit, duplicate,
 * delete and export actions. The template id comes from the launching intent, and each onStart
 * reloads the template from the database and refreshes the header text, the counts and the list.
 * Non-empty stored values replace what the intent supplied. Delete and duplicate run on a worker
 * thread behind a non-cancelable progress dialog, and the activity finishes when they are done.
 * Export turns the template into JSON, writes it to a file and offers it as an email attachment
 * through a chooser. On older Android versions it may first ask for storage permission and finish
 * the export in the permission callback.
 */
package com.lorbenex.admin.onsitechecklist;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.lorbenex.admin.onsitechecklist.adapter.TemplateDetailAdapter;
import com.lorbenex.admin.onsitechecklist.db.TemplateDbOperation;
import com.lorbenex.admin.onsitechecklist.models.Template;
import com.lorbenex.admin.onsitechecklist.models.TemplateCategory;
import com.lorbenex.admin.onsitechecklist.parser.JsonGenerator;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import java.io.File;
import java.util.ArrayList;

public class TemplateDetailActivity extends AppCompatActivity {

    /**
     * Request code passed by checkPermission and matched in onRequestPermissionsResult to resume a
     * pending export.
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_FILE = 123;
    private static final int STORAGE_PERMISSION_CODE = 100;
    private final String LOG = TemplateDetailActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private ListView lvTemplateDetail;
    private TextView tvTemplateTitle;
    private String templateTitle;

    private TextView tvTemplateRefrence;
    private TextView tvTemplate;
    private TextView tvCreatedDate;
    private TextView tvUpdateDate;

    /**
     * Decimal string of the int extra "row_id"; when the extra is missing it is "-1", which is
     * still non-empty, so the database lookups run with it.
     */
    private String templateId;
    private String templateReference;
    private String templateCreatedDate;
    private String templateUpdatedDate;
    private Integer categoryCount;
    private Integer testCount;

    private ArrayList<TemplateCategory> templateCategories;
    private TemplateDetailAdapter templateDetailAdapter;
    private TemplateDbOperation templateDbOperation;
    /**
     * Set by shareJsonFile before any permission request, so the permission callback can write the
     * same JSON once the user grants access.
     */
    private String templateJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_detail);
        AppUtility.checkScreenOrientation(this);
        initView();
        setListener();
        // Runs after the views exist and before onStart, so templateId is set by the time the
        // first database load happens.
        setIntentData();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The database load must come first because it assigns templateCategories, which the
        // refresh reads. Doing both in onStart shows edits made in activities opened from here
        // when the user comes back.
        getTemplateSubCategoriesFromDb();
        refreshTemplateCategories();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        lvTemplateDetail = findViewById(R.id.lv_template_detail);
        tvTemplateTitle = findViewById(R.id.tv_template_title);

        tvTemplateRefrence = findViewById(R.id.tv_td_refrence);
        tvTemplate = findViewById(R.id.tv_td_template);
        tvCreatedDate = findViewById(R.id.tv_td_create_date);
        tvUpdateDate = findViewById(R.id.tv_td_update_date);

        setUpToolbar();
        lvTemplateDetail.setSelector(R.color.background_color);
        // Starts empty; the first onStart fills it.
        templateDetailAdapter = new TemplateDetailAdapter(this, new ArrayList<TemplateCategory>());
        lvTemplateDetail.setAdapter(templateDetailAdapter);
    }

    private void setListener() {
        lvTemplateDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TemplateCategory templateCategory = (TemplateCategory) templateDetailAdapter.getItem(position);
                launchAddTestActivity(templateCategory, position);
            }
        });
    }

    /**
     * This is where templateDbOperation is first created on the normal path. duplicateTemplate and
     * shareJsonFile use the field without a null check, so they rely on onStart having run. If no
     * template is found, the intent values stay in place. A stored empty reference becomes "",
     * while an empty stored title or date keeps the earlier value.
     */
    private void getTemplateSubCategoriesFromDb() {
        if (templateDbOperation == null) {
            templateDbOperation = new TemplateDbOperation(TemplateDetailActivity.this);
        }
        if (!TextUtils.isEmpty(templateId)) {
            Template template = templateDbOperation.getTemplate(templateId);
            if (template != null) {
                templateCategories = template.getTemplateCategories();

                if (!TextUtils.isEmpty(template.getTitle())) {
                    templateTitle = template.getTitle();
                }

                if (!TextUtils.isEmpty(template.getReference())) {
                    templateReference = template.getReference();
                } else {
                    templateReference = "";
                }

                if (!TextUtils.isEmpty(template.getUpdatedAt())) {
                    templateUpdatedDate = template.getUpdatedAt();
                }
                if (!TextUtils.isEmpty(template.getCreatedAt())) {
                    templateCreatedDate = template.getCreatedAt();
                }
            }
        }
        // Runs even when the lookup found nothing, so the header still shows whatever the intent
        // supplied.
        setTemplateData();
    }

    private void refreshTemplateCategories() {
        // A null or empty list clears the adapter instead of handing it an empty list.
        if (templateCategories != null && templateCategories.size() > 0) {
            templateDetailAdapter.setData(templateCategories);
            templateDetailAdapter.notifyDataSetChanged();
        } else {
            templateDetailAdapter.clearList();
        }
    }

    private void showDeleteTemplateDialog() {
        Typeface tf = ResourcesCompat.getFont(TemplateDetailActivity.this, R.font
                .roboto_font_family_regular);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppUtility.getAlertDialogTitle(tf, getString(R.string.delete_template)));
        builder.setMessage(R.string.delete_template_message);
        builder.setPositiveButton(getString(R.string.yes_button), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                deleteTemplateFromDB();
            }
        });

        builder.setNegativeButton(getString(R.string.no_button), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        // builder.show() creates and shows the dialog. AlertDialog only returns its buttons after
        // the dialog has been shown, so the recoloring has to follow this call.
        AlertDialog alert = builder.show();
        Button alertPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
        Button alertNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);

        alertPositive.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        alertNegative.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        alert.show();
    }

    /**
     * The deletion runs off the main thread behind a progress dialog that cannot be dismissed. The
     * activity then finishes, because the template it displays no longer exists.
     */
    private void deleteTemplateFromDB() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (templateDbOperation == null) {
                    templateDbOperation = new TemplateDbOperation(TemplateDetailActivity.this);
                }

                if (!TextUtils.isEmpty(templateId)) {
                    templateDbOperation.deleteTemplate(templateId);
                }

                // Dismissing the dialog and finishing touch the UI, so they are posted back to the
                // main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        finish();
                    }
                });
            }
        });
        t.start();
    }

    private void duplicateTemplate() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.show();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the field directly, so this depends on onStart having already created
                // templateDbOperation. The activity finishes afterwards, which returns the user to
                // the previous screen rather than showing the copy.
                templateDbOperation.duplicateTemplate(templateId);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        finish();
                    }
                });
            }
        });
        t.start();
    }

    /**
     * The title and the dates are only written when non-empty, so the layout's existing text stays
     * otherwise. The dates are shown after conversion from the database format to the app's
     * display format.
     */
    private void setTemplateData() {

        String categoryText = getString(R.string.template_category);
        String testText = getString(R.string.template_test);
        String dateText = getString(R.string.template_date);

        if (!TextUtils.isEmpty(templateTitle)) {
            tvTemplateTitle.setText(templateTitle);
        }

        tvTemplateRefrence.setText(templateReference);

        if (!TextUtils.isEmpty(templateCreatedDate)) {
            tvCreatedDate.setText(getString(R.string.temp_created_date) + " " + AppUtility
                    .convertDatabaseDateFormatToAppDateFormat(templateCreatedDate));
        }

        if (!TextUtils.isEmpty(templateUpdatedDate)) {
            tvUpdateDate.setText(getString(R.string.temp_updated_date) + " " + AppUtility
                    .convertDatabaseDateFormatToAppDateFormat(templateUpdatedDate));
        }

        // Both counts are read from the database on the main thread on every onStart.
        categoryCount = templateDbOperation.getTemplateCategoryCount(templateId);
        testCount = templateDbOperation.getTemplateTotalTestCount(templateId);

        if (categoryCount != null && testCount != null) {
            // For example, 12 tests across 3 categories produce "12 <test text> 3 <category
            // text>", using the localized words from the strings above.
            tvTemplate.setText(testCount + " " + testText + " " + categoryCount + " " +
                    categoryText);
        }
    }

    public void setIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getIntExtra with a default of -1 means a missing or non-int extra yields the string
            // "-1" rather than null.
            templateId = String.valueOf(intent.getIntExtra("row_id", -1));
            templateTitle = intent.getStringExtra("template_title");
            templateReference = intent.getStringExtra("reference");
            templateCreatedDate = intent.getStringExtra("created_date");
            templateUpdatedDate = intent.getStringExtra("updated_date");
        }
    }

    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.toolbar_template_detail_title);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.template_detail_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items, including Up, fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.menu_edit:
                displayPopupWindow();
                return true;
            case R.id.menu_export:
                shareJsonFile();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The JSON is kept in a field before the permission check so the permission callback can reuse
     * it. Up to API 32 (S_V2) storage permission is checked; newer versions skip the check. When
     * permission is missing, checkPermission requests it and returns false, so nothing is written
     * here and the callback carries on instead.
     */
    private void shareJsonFile() {
        Template template = templateDbOperation.getTemplate(templateId);
        templateJson = JsonGenerator.getTemplateJson(template);
        boolean isPermissionGranted = true;

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            isPermissionGranted = checkPermission();
        }

        // An empty JSON string stops the export, as does a null file from the writer.
        if (isPermissionGranted && !TextUtils.isEmpty(templateJson)) {
            File file = AppUtility.writeToFileSdCard2(templateJson, TemplateDetailActivity.this);
            Log.d("File Path****  ", "" + file);

            if (file != null) {
                sendIntentToGmailApp(file);
            }

        }
    }

    private void sendIntentToGmailApp(File file) {
        try {
            // For a template titled "Fire Safety" the subject becomes "Import Fire Safety "
            // followed by the localized subject string.
            String sub = "Import " + templateTitle + " ";

            String emailSubject = getString(R.string.template_email_subject);


            if (file != null) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // These flags let the app that receives the intent open the attached content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_SUBJECT,
                        sub + emailSubject);
                intent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.template_email_body));

                Uri uri;
                // Up to API 23 a plain file URI is attached. From API 24, Android rejects file
                // URIs shared between apps, so a FileProvider content URI is used. Its authority
                // is the package name plus ".provider" and must match a provider declared with
                // that authority.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        uri = Uri.fromFile(file);
                    } else {
                        uri = FileProvider.getUriForFile(
                                TemplateDetailActivity.this,
                                getApplicationContext()
                                        .getPackageName() + ".provider",
                                file);
                    }
                } else {
                    uri = FileProvider.getUriForFile(
                            TemplateDetailActivity.this,
                            getApplicationContext()
                                    .getPackageName() + ".provider",
                            file);
                    grantUriPermission(getPackageName(),
                            uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The message/rfc822 type makes the chooser list apps that handle email messages.
                intent.setType("message/rfc822");
                startActivity(Intent.createChooser(intent, "Send file"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the editor in update mode with the current id, title and reference. The edited values
     * appear here because onStart reloads from the database on return.
     */
    private void launchEditTemplateActivity() {
        Intent intent = new Intent(this, AddTemplateActivity.class);
        intent.putExtra("row_id", templateId);
        intent.putExtra("template_update_mode", true);
        intent.putExtra("template_title", templateTitle);
        intent.putExtra("reference", templateReference);
        intent.putExtra("action", "edit_template");
        startActivity(intent);
    }

    /**
     * A null category is ignored. The category's own id goes as "parent_id" and its position in
     * the list as "category_position".
     */
    private void launchAddTestActivity(TemplateCategory templateCategory, int position) {
        if (templateCategory != null) {
            Intent intent = new Intent(this, AddTestActivity.class);
            intent.putExtra("template_action", "template_details");
            intent.putExtra("template_id", templateCategory.getTemplateId());
            intent.putExtra("parent_id", templateCategory.getId());
            intent.putExtra("category_position", position);
            intent.putExtra("template_title", templateCategory.getTitle());
            startActivity(intent);
        }
    }

    private void displayPopupWindow() {
        // The popup is anchored to the view of the edit item in the toolbar and themed through the
        // wrapper's PopupMenu style.
        final View menuItemView = findViewById(R.id.menu_edit);
        Context wrapper = new ContextThemeWrapper(this, R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, menuItemView);
        //inflating menu from xml resource
        popup.getMenuInflater().inflate(R.menu.edit_template_pop_up_menu, popup.getMenu());
        //adding click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.edit_template:
                        launchEditTemplateActivity();
                        return true;

                    case R.id.duplicate_template:
                        duplicateTemplate();
                        return true;

                    case R.id.delete_template:
                        showDeleteTemplateDialog();
                        return true;
                }
                // Items not matched above are still reported as handled.
                return true;
            }
        });
        popup.show();
    }

    //We are calling this method to check the permission status
    public boolean checkPermission() {
        //Getting the permission status
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 storage permission is granted at install, so the method returns true.
            // Both rationale branches send the same request. Whenever a request is made the method
            // returns false, because the user's answer arrives later in
            // onRequestPermissionsResult.
            int hasFilePermission = ContextCompat.checkSelfPermission(this, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE);
            if (hasFilePermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_FILE);
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_FILE);
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[]
            grantResults) {
        // Only the write-file request code is handled. A cancelled request delivers an empty
        // result array, and a denial leaves grantResults[0] not granted; both leave the export
        // undone.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_FILE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // templateJson was saved by shareJsonFile before the request; without it there is
                    // nothing to write.
                    if(!TextUtils.isEmpty(templateJson)) {

                        // The file is written with writeToFileSdCard, a different helper from the
                        // writeToFileSdCard2 used in shareJsonFile, and is then shared the same
                        // way.
                        File file = AppUtility.writeToFileSdCard(templateJson);
                        if (file != null) {
                            sendIntentToGmailApp(file);
                        }
                    }
                }
            }
        }
    }
}
