/*
 * Shows the list of tests under one category of a checklist template and lets the user add,
 * reorder and view them. Intent extras read in getIntentData pick one of two data sources. In
 * update mode, tests are stored through TemplateDbOperation by template id and parent id, and the
 * list is reloaded after each insert. Otherwise the serialized Template is edited in memory at
 * category_position and handed back as the activity result on back or up. Every adapter built here
 * gets its own ItemTouchHelper, which onStartDrag uses to begin a drag.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.adapter.AddTestAdapter;
import com.lorbenex.admin.onsitechecklist.db.TemplateDbOperation;
import com.lorbenex.admin.onsitechecklist.helper.OnStartDragListener;
import com.lorbenex.admin.onsitechecklist.helper.SimpleItemTouchHelperCallback;
import com.lorbenex.admin.onsitechecklist.models.Template;
import com.lorbenex.admin.onsitechecklist.models.TemplateCategory;
import com.lorbenex.admin.onsitechecklist.models.TemplateTestCategory;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class AddTestActivity extends AppCompatActivity implements View.OnClickListener, OnStartDragListener {
    private final String LOG = "AddTestActivity";
    private RecyclerView lvAddTest;
    private TextView tvAddToTemplte;
    private FloatingActionButton floatingActionButton;
    private Toolbar mToolbar;
    private AddTestAdapter addTestAdapter;
    /**
     * parentId holds the int extra as a string, so a missing "parent_id" gives "-1", which fails
     * isDigitsOnly because of the minus sign; the database load and insert are then both skipped.
     */
    private String parentId, templateId, templateTitle, templateAction = null;
    /**
     * Chooses between the database path (true) and the in-memory template path (false) in the
     * dialog, the toolbar title and the back result.
     */
    private boolean updateMode = false;
    /**
     * List loaded from the database for update mode; the in-memory path works on the category's
     * own test list instead.
     */
    ArrayList<TemplateTestCategory> templateTestCategories;
    /**
     * Index into template.getTemplateCategories(); defaults to 0 when the extra is absent.
     */
    private int categoryPosition;

    private Template template;
    private TemplateDbOperation templateDbOperation;
    private ItemTouchHelper mItemTouchHelper;
    private TextView tvCategory;

    /**
     * Exposes the intent-supplied category index to callers that hold this activity.
     */
    public int getCategoryPosition() {
        return categoryPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_test);
        AppUtility.checkScreenOrientation(this);
        // initView must run before setListener, which uses the button and list found there.
        initView();
        setListener();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through SettingPreference before the activity resolves any
        // resources.
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Creates the database helper on first use and loads only when both ids are non-empty digit
     * strings; otherwise the list keeps its previous value, possibly null.
     */
    public void getTemplateTestCategoriesFromDb() {
        if (templateDbOperation == null) {
            templateDbOperation = new TemplateDbOperation(this);
        }
        if (!TextUtils.isEmpty(templateId) && TextUtils.isDigitsOnly(templateId) && !TextUtils.isEmpty(parentId) && TextUtils.isDigitsOnly(parentId)) {
            if (templateTestCategories == null) {
                templateTestCategories = new ArrayList<>();
            }
            // Replaces the list reference, so an adapter built on the old list does not see the
            // new rows until refreshTemplateTestCategories rebuilds it.
            templateTestCategories = templateDbOperation.getAllTestCategories(templateId, parentId);
            displayAddTestCategoryHint(templateTestCategories);
        }
    }

    /**
     * Builds a fresh adapter and a fresh ItemTouchHelper only for a non-empty list; with a null or
     * empty list the current adapter stays and only the hint is updated.
     */
    public void refreshTemplateTestCategories(String templateAction) {
        if (templateTestCategories != null && templateTestCategories.size() > 0) {
            addTestAdapter = new AddTestAdapter(this, templateTestCategories, templateAction, this, updateMode);
            lvAddTest.setAdapter(addTestAdapter);
            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(addTestAdapter);
            mItemTouchHelper = new ItemTouchHelper(callback);
            mItemTouchHelper.attachToRecyclerView(lvAddTest);
        }
        displayAddTestCategoryHint(templateTestCategories);
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        lvAddTest = findViewById(R.id.lv_add_test);
        lvAddTest.setHasFixedSize(true);
        lvAddTest.setLayoutManager(new LinearLayoutManager(this));
        tvAddToTemplte = findViewById(R.id.tv_add_template);
        tvCategory = findViewById(R.id.tv_category);
        floatingActionButton = findViewById(R.id.fab);
        getIntentData();
        // setUpToolbar needs the intent data and the floating button, so it comes after both are
        // set.
        setUpToolbar();
        // A passed template selects the in-memory path; get(categoryPosition) throws
        // IndexOutOfBoundsException if the index is past the end of the categories.
        if (template != null && template.getTemplateCategories() != null) {
            TemplateCategory category = template.getTemplateCategories().get(categoryPosition);
            if (category != null) {
                ArrayList<TemplateTestCategory> testCategories = category.getCategoryTests();
                // A null test list becomes a local empty list that is not written back to the
                // category here; the dialog's in-memory branch stores its own list with
                // setCategoryTests.
                if (testCategories == null) {
                    testCategories = new ArrayList<>();
                }
                addTestAdapter = new AddTestAdapter(this, testCategories, templateAction, this, updateMode);
                lvAddTest.setAdapter(addTestAdapter);
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(addTestAdapter);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(lvAddTest);
                displayAddTestCategoryHint(testCategories);
            }
        } else {
            // Without a template, the database path is used; if the ids are invalid the list stays
            // null, no adapter is attached, and only the hint logic runs.
            getTemplateTestCategoriesFromDb();
            refreshTemplateTestCategories(templateAction);
        }
    }

    private void setListener() {
        floatingActionButton.setOnClickListener(this);
        lvAddTest.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both modes open the same dialog; the split between database and in-memory handling
        // happens in its Done handler.
        switch (view.getId()) {
            case R.id.fab:
                if (updateMode) {
                    showCategoryTestNameDialog();
                } else {
                    showCategoryTestNameDialog();
                }
                break;
        }
    }

    /**
     * Builds a model that carries only the title, with no template id, parent id, or database id.
     */
    private TemplateTestCategory getTestCategory(int id, String title) {
        TemplateTestCategory category = new TemplateTestCategory();
        category.setTitle(title);
        return category;
    }

    public void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            parentId = String.valueOf(intent.getIntExtra("parent_id", -1));
            templateId = intent.getStringExtra("template_id");
            templateTitle = intent.getStringExtra("template_title");
            templateAction = intent.getStringExtra("template_action");
            // A missing extra gives position 0, the first category.
            categoryPosition = intent.getIntExtra("category_position", 0);
            template = (Template) intent.getSerializableExtra("template_model");
            updateMode = getIntent().getBooleanExtra("template_update_mode", false);
        }
        // templateTitle stays null when there is no intent, leaving the label empty.
        tvCategory.setText(templateTitle);
    }

    /**
     * Does nothing for a null or empty list; otherwise the target position comes from the
     * adapter's item count when it has items, else from the list's last index.
     */
    public void scrollToBottom(ArrayList<TemplateTestCategory> templateTestCategories) {
        if (templateTestCategories != null && templateTestCategories.size() > 0) {
            if (addTestAdapter != null && addTestAdapter.getItemCount() > 0) {
                lvAddTest.smoothScrollToPosition(addTestAdapter.getItemCount());
            } else {
                lvAddTest.smoothScrollToPosition(templateTestCategories.size() - 1);
            }
        }
    }

    /**
     * A non-empty list hides the hint. An empty list shows the untitled message for
     * "template_details" and the add hint for "edit_template". Any other action leaves the hint's
     * visibility as it was.
     */
    public void displayAddTestCategoryHint(ArrayList<TemplateTestCategory> templateTestCategories) {
        boolean listEmpty = false;
        if (templateTestCategories != null && templateTestCategories.size() > 0) {
            tvAddToTemplte.setVisibility(View.GONE);
        } else {
            listEmpty = true;
        }
        if (listEmpty && !TextUtils.isEmpty(templateAction)) {
            if (templateAction.equals("template_details")) {
                tvAddToTemplte.setText(R.string.untitled_test_message);
                tvAddToTemplte.setVisibility(View.VISIBLE);
            } else if (templateAction.equals("edit_template")) {
                tvAddToTemplte.setText(R.string.add_sub_category_hint);
                tvAddToTemplte.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null model from prepareTemplateTestModel means the ids were invalid and ends in a toast,
     * not an insert.
     */
    private void addNewTestCategory(String title) {

        if (templateDbOperation == null) {
            templateDbOperation = new TemplateDbOperation(this);
        }
        TemplateTestCategory testCategory = prepareTemplateTestModel(title);
        if (testCategory != null) {
            long id = templateDbOperation.addTemplateTestCategory(testCategory);
            // The long row id is narrowed to int before it is stored on the model.
            testCategory.setId((int) id);
            if (templateTestCategories == null) {
                templateTestCategories = new ArrayList<>();
            }
            // Only a positive row id counts as a successful insert, so a failed insert is never
            // appended.
            if (id > 0) {
                templateTestCategories.add(testCategory);
            }
            Log.d(LOG, testCategory.getId().toString());
        }else {
            Toast.makeText(this,R.string.invalid_operation,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null unless both templateId and parentId are non-empty digit strings; the new model
     * is stamped with the current time and marked not deleted.
     */
    private TemplateTestCategory prepareTemplateTestModel(String title) {
        TemplateTestCategory testCategory = null;
        if (!TextUtils.isEmpty(templateId) && TextUtils.isDigitsOnly(templateId) && !TextUtils.isEmpty(parentId) && TextUtils.isDigitsOnly(parentId)) {
            testCategory = new TemplateTestCategory();
            testCategory.setTitle(title);
            testCategory.setTemplateId(templateId);
            testCategory.setParentId(parentId);
            testCategory.setCreatedAt(AppUtility.getCurrentDateTime());
            testCategory.setIsDeleted(false);
        }
        return testCategory;
    }

    /**
     * Builds a default name from the list size. A null list gives the title with "1" appended and
     * no space; a list of 2 items gives the title plus " 3".
     */
    private String getTestCategoryName() {
        String testCategoryName = null;
        if (templateTestCategories == null) {
            testCategoryName = getString(R.string.untitled_test_title) + 1;
        } else if (templateTestCategories != null && templateTestCategories.size() >= 0) {
            Integer templateCount = templateTestCategories.size();
            if (templateCount != null) {
                int condition = templateCount + 1;
                testCategoryName = getString(R.string.untitled_test_title) + " " + condition;
            }
        }
        return testCategoryName;
    }

    /**
     * "template_details" or no action gets the detail title, and "template_details", being read
     * only, hides the add button. "edit_template" gets the edit title in update mode and the add
     * title otherwise. Any other action keeps the default title.
     */
    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The up arrow is handled by onSupportNavigateUp below.
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (!TextUtils.isEmpty(templateAction)) {
                if (templateAction.equals("template_details")) {
                    actionBar.setTitle(R.string.toolbar_test_detail_title);
                    floatingActionButton.setVisibility(View.GONE);
                } else if (templateAction.equals("edit_template")) {
                    if (updateMode) {
                        actionBar.setTitle(R.string.toolbar_edit_test_title);
                    } else {
                        actionBar.setTitle(R.string.toolbar_add_test_title);
                    }
                }
            } else {
                actionBar.setTitle(R.string.toolbar_test_detail_title);
            }

        }
    }

    /**
     * In memory mode, the edited template is returned as RESULT_OK; in update mode no result is
     * set, so the caller gets the default canceled result.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (!updateMode) {
            Intent intent = new Intent();
            intent.putExtra("template_model", template);

            this.setResult(RESULT_OK, intent);
        }
        finish();
        return true;
    }

    /**
     * Mirrors onSupportNavigateUp so the hardware back button returns the same result; the two
     * must be kept in step.
     */
    @Override
    public void onBackPressed() {
        if (!updateMode) {
            Intent intent = new Intent();
            intent.putExtra("template_model", template);

            this.setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Forwards the drag to the helper attached with the most recently built adapter.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Text is trimmed before checking, so input of only spaces counts as empty and shows a toast.
     */
    private void showCategoryTestNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_edit_dialog, null);
        builder.setView(view);
        final EditText etEdit = view.findViewById(R.id.et_edit);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (!TextUtils.isEmpty(etEdit.getText().toString().trim())) {
                    dialog.dismiss();
                    String testName = etEdit.getText().toString().trim();
                    if(updateMode) {
                        // Inserts, then reloads from the database and rebuilds the adapter, so the
                        // list shown follows the database's order rather than the item appended in
                        // addNewTestCategory.
                        addNewTestCategory(testName);
                        getTemplateTestCategoriesFromDb();
                        refreshTemplateTestCategories(templateAction);
                        displayAddTestCategoryHint(templateTestCategories);
                        scrollToBottom(templateTestCategories);
                    }else {
                        if(template !=null) {
                            ArrayList<TemplateCategory> templateCategories = template.getTemplateCategories();
                            if(templateCategories != null) {
                                // Throws IndexOutOfBoundsException if categoryPosition is past the
                                // end of the categories.
                                TemplateCategory templateCategory = templateCategories.get(categoryPosition);
                                if(templateCategory != null) {
                                    ArrayList<TemplateTestCategory> testCategories = templateCategory.getCategoryTests();
                                    if (testCategories == null) {
                                        testCategories = new ArrayList<>();
                                    }
                                    // The new test carries only its title; setCategoryTests and
                                    // setTemplateCategories store the possibly new list back into
                                    // the template that is returned on back.
                                    testCategories.add(getTestCategory(testCategories.size() + 1, testName));
                                    templateCategory.setCategoryTests(testCategories);
                                    template.setTemplateCategories(templateCategories);
                                    // The adapter gets the updated list and redraws fully, because
                                    // nothing tracks which position changed.
                                    addTestAdapter.setData(testCategories, templateAction, updateMode);
                                    addTestAdapter.notifyDataSetChanged();
                                    displayAddTestCategoryHint(testCategories);
                                    scrollToBottom(testCategories);
                                }
                            }
                        }
                    }
                }
                else {
                    Toast.makeText(AddTestActivity.this,R.string.Please_enter_test_name_msg,Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // AlertDialog creates its buttons only once the dialog is shown, so the colors are set
        // after show().
        AlertDialog dialog = builder.show();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.show();
        }
    }
}
