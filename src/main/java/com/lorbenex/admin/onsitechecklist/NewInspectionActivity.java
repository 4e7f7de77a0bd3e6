/*
 * Lists the stored templates and, when one is tapped, builds a new inspection from it on a
 * background thread. It writes the inspection row first, then one parent checklist row per
 * template category, each followed by child rows for that category's tests, which are linked by
 * the parent row's returned id. A non-cancelable progress dialog stays up while the rows are
 * written. When they are done, the UI thread dismisses it, opens AddInspectionActivity with the
 * new inspection id and closes this screen. Both database helper fields are created lazily on
 * first use and are shared by the UI thread and the worker thread.
 */
package com.lorbenex.admin.onsitechecklist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorbenex.admin.onsitechecklist.adapter.NewInspectionAdapter;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.db.TemplateDbOperation;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.Template;
import com.lorbenex.admin.onsitechecklist.models.TemplateCategory;
import com.lorbenex.admin.onsitechecklist.models.TemplateTestCategory;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import java.util.ArrayList;

public class NewInspectionActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private ListView lvNewInspection;
    private NewInspectionAdapter newInspectionAdapter;
    private TextView tvSelectTemplate;
    private TextView tvAddTemplate;

    /**
     * Filled by getAllTemplateFromDb; when null or empty, the no-template text is shown in place
     * of the list.
     */
    private ArrayList<Template> templates;
    private TemplateDbOperation templateDbOperation;
    private InspectionDbOperation inspectionDbOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_inspection);

        AppUtility.checkScreenOrientation(this);

        // initView must run before setListener and the template load, because both use the views
        // it looks up.
        initView();

        setListener();

        // The sort key string is passed unchanged to getAllTemplate.
        getAllTemplateFromDb("sort_by_id");
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resource lookups in this activity go through the context returned by
        // SettingPreference.onAttach rather than the raw base context.
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    private void getAllTemplateFromDb(String sortBy) {
        if (templateDbOperation == null) {
            templateDbOperation = new TemplateDbOperation(this);
        }

        // Each call replaces the whole list with a fresh query result.
        templates = templateDbOperation.getAllTemplate(sortBy);

        refreshTemplateList();
    }

    private void refreshTemplateList() {
        if (templates != null && templates.size() > 0) {
            // A new adapter is built on every refresh instead of updating the old one, so
            // newInspectionAdapter always matches the current templates list.
            newInspectionAdapter = new NewInspectionAdapter(this, templates);
            if (lvNewInspection != null) {
                lvNewInspection.setAdapter(newInspectionAdapter);
                lvNewInspection.setVisibility(View.VISIBLE);
                tvAddTemplate.setVisibility(View.GONE);
            }
        } else {
            tvAddTemplate.setVisibility(View.VISIBLE);
            tvAddTemplate.setText(R.string.no_template_found);
            lvNewInspection.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        lvNewInspection = findViewById(R.id.lv_new_inpection);
        tvSelectTemplate = findViewById(R.id.tv_select_template);
        tvAddTemplate = findViewById(R.id.tv_add_template);

        setUpToolbar();

        //remove background color of listView
        lvNewInspection.setSelector(R.color.background_color);
    }

    private void setListener() {

        lvNewInspection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items can only be clicked once refreshTemplateList has set an adapter, so
                // newInspectionAdapter is non-null here.
                final Template template = newInspectionAdapter.getItem(position);

                addNewInspectionInDB(template);
            }
        });
    }

    /**
     * The row writes run on a worker thread; the dialog and the next screen are handled back on
     * the UI thread once all rows exist.
     */
    private void addNewInspectionInDB(final Template template) {
        // show progress dialog when database operation start.
        final ProgressDialog progressDialog = new ProgressDialog(NewInspectionActivity.this);
        progressDialog.setMessage("Preparing inspection...");
        // Non-cancelable, so back or an outside touch cannot dismiss it while the rows are still
        // being written.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Only creating and starting the thread happen inside this try; run() executes later on
        // the worker thread, outside it.
        try {

            // Adding new record to database of inspection.
            Thread addNewInspectionInDBThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    if (inspectionDbOperation == null) {
                        inspectionDbOperation = new InspectionDbOperation(NewInspectionActivity.this);
                    }
                    // prepare inspection model.
                    final Inspection inspection = prepareInspectionModel(template);

                    if (inspection != null) {
                        // adding new record in Inspection table.
                        final long inspectionID = inspectionDbOperation.addInspection(inspection);

                        if (templateDbOperation == null)
                            templateDbOperation = new TemplateDbOperation(NewInspectionActivity.this);

                        // The template is read again by id, and the categories come from this
                        // result rather than from the tapped list item.
                        Template templateFull = templateDbOperation.getTemplate("" + template.getId());

                        if (templateFull != null) {
                            ArrayList<TemplateCategory> categories = templateFull.getTemplateCategories();
                            if (categories != null && categories.size() > 0) {
                                for (int i = 0; i < categories.size(); i++) {
                                    TemplateCategory category = categories.get(i);
                                    // Adding new record in checklist Category.
                                    InspectionChecklistItem categoryItem = prepareCheckListCategoryItemModel(inspectionID, category);

                                    // adding new record
                                    long categoryItemId = inspectionDbOperation.addInspectionCheckListItem(categoryItem);

                                    // Adding new record in checklist sub category.
                                    ArrayList<TemplateTestCategory> categoryTests = category.getCategoryTests();
                                    if (categoryTests != null && categoryTests.size() > 0) {
                                        for (int j = 0; j < categoryTests.size(); j++) {
                                            TemplateTestCategory categoryTest = categoryTests.get(j);
                                            // The insert of each child happens before the next
                                            // child is prepared, so each sequence lookup sees the
                                            // rows already added; if the maximum is 2, this child
                                            // gets 3 and the next gets 4.
                                            InspectionChecklistItem categoryTestItem = prepareCheckListSubCategoryItemModel(inspectionID, categoryItemId, categoryTest);
                                            //adding new record

                                            inspectionDbOperation.addInspectionCheckListItem(categoryTestItem);
                                        }
                                    }
                                }
                            }
                        }
                        // The dialog and startActivity must be used from the main thread, so the
                        // worker posts this final step back to it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                launchAddInspectionActivity(template, inspectionID);
                            }
                        });
                    }
                }
            });

            addNewInspectionInDBThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    private InspectionChecklistItem prepareCheckListSubCategoryItemModel(long inspectionID, long categoryItemId, TemplateTestCategory categoryTest) {
        InspectionChecklistItem checklistItem = new InspectionChecklistItem();
        // Both ids are narrowed from long to int for the model.
        checklistItem.setInspectionId((int) inspectionID);
        checklistItem.setInspectionTitle(categoryTest.getTitle());
        checklistItem.setIsParent(false);
        checklistItem.setParentId((int) categoryItemId);
        checklistItem.setCreatedAt(AppUtility.getCurrentDateTime());
        checklistItem.setIsDeleted(false);
        // Child test rows start with status 0 and a sequence number, which parent rows do not set.
        checklistItem.setStatus(0);
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(this);
        }
        // The maximum sequence is looked up among rows with this parent and inspection, so the
        // numbering restarts for each category.
        int sequence = inspectionDbOperation.getMaxCheckListSequence("" + categoryItemId, "" + inspectionID);
        checklistItem.setItemSequence(sequence + 1);
        return checklistItem;
    }

    /**
     * Parent rows mark a category: isParent is true and parentId is 0, with no status or sequence
     * set.
     */
    private InspectionChecklistItem prepareCheckListCategoryItemModel(long inspectionID, TemplateCategory category) {
        InspectionChecklistItem checklistItem = new InspectionChecklistItem();
        checklistItem.setInspectionId((int) inspectionID);
        checklistItem.setInspectionTitle(category.getTitle());
        checklistItem.setIsParent(true);
        checklistItem.setParentId(0);
        checklistItem.setCreatedAt(AppUtility.getCurrentDateTime());
        checklistItem.setIsDeleted(false);
        return checklistItem;
    }

    private Inspection prepareInspectionModel(Template template) {
        Inspection inspection = new Inspection();
        SettingPreference settingPreference = new SettingPreference(this);
        // The title is either the template title or "Inspection " followed by the current date and
        // time, depending on the user setting.
        if (settingPreference.isTemplateNameAsInspectionTitle()) {
            inspection.setTitle(template.getTitle());
        } else {
            inspection.setTitle("Inspection " + AppUtility.getCurrentDateTime());
        }
        inspection.setTemplateName(template.getTitle());
        // getCurrentDateTime is called again here, so createdAt can differ slightly from a
        // timestamp used in the title.
        inspection.setCreatedAt(AppUtility.getCurrentDateTime());
        inspection.setIsDeleted(false);
        return inspection;
    }

    /* Set up actionbar*/
    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.toolbar_new_inspections_title);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }


    /**
     * finish() removes this screen, so going back from AddInspectionActivity does not return to
     * the template list.
     */
    private void launchAddInspectionActivity(Template template, long inspectionID) {
        Intent intent = new Intent(this, AddInspectionActivity.class);
        intent.putExtra("title", getString(R.string.toolbar_add_inspections_title));
        intent.putExtra("inspection_id", inspectionID);
        startActivity(intent);
        finish();
    }
}
