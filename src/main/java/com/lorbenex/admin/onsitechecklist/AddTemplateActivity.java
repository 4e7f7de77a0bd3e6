/*
 * Lets the user build or edit a checklist template made of named categories, shown in a
 * RecyclerView list that supports dragging. Intent extras read during onCreate pick the mode. With
 * template_update_mode set, the template is reloaded from the database in onStart, each new
 * category is inserted at once, and leaving writes the edited name and reference back. Otherwise
 * categories stay in the in-memory Template until the user agrees to save on back or up; a worker
 * thread then inserts the template, its categories and their tests in that order, so each child
 * gets its parent's new id. After each change the adapter is refreshed from the shared template
 * field.
 */
package com.lorbenex.admin.onsitechecklist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.adapter.AddTemplateAdapter;
import com.lorbenex.admin.onsitechecklist.db.TemplateDbOperation;
import com.lorbenex.admin.onsitechecklist.helper.OnStartDragListener;
import com.lorbenex.admin.onsitechecklist.helper.SimpleItemTouchHelperCallback;
import com.lorbenex.admin.onsitechecklist.models.Template;
import com.lorbenex.admin.onsitechecklist.models.TemplateCategory;
import com.lorbenex.admin.onsitechecklist.models.TemplateTestCategory;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

public class AddTemplateActivity extends AppCompatActivity implements View.OnClickListener, OnStartDragListener {

    private final String TAG = "AddTemplateActivity";
    private Toolbar mToolbar;
    private TextView tvAddToTemplte, tvTemplateDetail;
    private RecyclerView lvAddTemplate;
    private FloatingActionButton floatingActionButton;
    /**
     * Model being built or edited. It is null until onStart loads it, the first category is added,
     * or a result arrives from the test screen, so methods that read it either create it or run
     * only after one of these.
     */
    private Template template;
    private AddTemplateAdapter addTemplateAdapter;
    private TemplateDbOperation templateDbOperation;
    /**
     * Holds the category list only while addNewCategory appends to it in edit mode.
     */
    private ArrayList<TemplateCategory> categories;
    private EditText etTemplateName, etTemplaterefrence;
    private TextInputLayout tilTemplateName,tilTemplateRefrence;

    /**
     * Title and reference passed in through the intent; setEditTemplate copies them into the input
     * fields.
     */
    private String templateTitle, templateReference;

    /**
     * Either add_template or edit_template from the intent extra. An empty or other value leaves
     * the toolbar title at its default and skips every branch keyed on these two values.
     */
    private String action = null;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Row id of the template being edited, as a string from the intent; used to load the template
     * and as the template id of categories added in edit mode.
     */
    private String templateId;

    /**
     * True when editing a stored template, so changes go to the database immediately instead of
     * waiting for a final save.
     */
    private boolean updateMode = false;

    /**
     * Request code for AddTestActivity; onActivityResult acts only on results carrying it.
     */
    public static final int TEST_CATEGORY_REQUEST_CODE = 100;

    /**
     * Returns the current model, which may still be null before it is loaded or a category is
     * added.
     */
    public Template getTemplate() {
        return template;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_template);
        AppUtility.checkScreenOrientation(this);
        // initView also reads the intent extras through setUpToolbar, so action and updateMode are
        // already set when the adapter below is built with them.
        initView();
        setListener();
        // The adapter starts with an empty list; onStart, the category dialog or a returned result
        // fill it from the template.
        addTemplateAdapter = new AddTemplateAdapter(this, new ArrayList<TemplateCategory>(), action, updateMode, this);
        lvAddTemplate.setAdapter(addTemplateAdapter);
        // The drag callback works on the adapter. onStartDrag uses whatever helper the field
        // holds, which is why refreshTemplateCategories replaces the field when it builds a new
        // one.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(addTemplateAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(lvAddTemplate);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets SettingPreference wrap the base context, so later resource lookups go through the
        // context it returns.
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on first start and again each time the screen becomes visible, so in edit mode the
        // list is reloaded from the database after returning from AddTestActivity.
        if (updateMode) {
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("edit_template")) {
                    getTemplateEditCategoriesFromDb();
                    refreshTemplateCategories();
                    displayAddCategoryHint();
                }
            }
        }
    }

    /**
     * Loads the template by templateId. A missing row yields an empty Template, so later calls
     * don't meet null, and then the name fields are filled.
     */
    public void getTemplateEditCategoriesFromDb() {
        if (templateDbOperation == null) {
            templateDbOperation = new TemplateDbOperation(this);
        }
        template = templateDbOperation.getTemplate(templateId);
        if (template == null) {
            template = new Template();
        }
        setEditTemplate();
    }

    public void refreshTemplateCategories() {
        if (template != null) {
            // Only a non-empty list is pushed to the adapter; with no categories the adapter keeps
            // what it already shows.
            if (template.getTemplateCategories() != null && template.getTemplateCategories().size() > 0) {
                addTemplateAdapter.setData(template.getTemplateCategories(), action, updateMode);
                addTemplateAdapter.notifyDataSetChanged();
                //set touch helper
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(addTemplateAdapter);
                // The old helper is detached before the new one is attached, so only one helper
                // handles touches on the list and onStartDrag starts drags on the attached one.
                if (mItemTouchHelper != null)
                    mItemTouchHelper.attachToRecyclerView(null);
                mItemTouchHelper = new ItemTouchHelper(callback);
                mItemTouchHelper.attachToRecyclerView(lvAddTemplate);
            }
        }
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        lvAddTemplate = findViewById(R.id.lv_add_template);
        lvAddTemplate.setHasFixedSize(true);
        lvAddTemplate.setLayoutManager(new LinearLayoutManager(this));
        tvAddToTemplte = findViewById(R.id.tv_add_to_template);
        tvTemplateDetail = findViewById(R.id.tv_template_details_hadding);
        tilTemplateName = findViewById(R.id.til_template_name);
        tilTemplateRefrence = findViewById(R.id.til_template_refrence);
        etTemplateName = findViewById(R.id.et_template_name);
        etTemplaterefrence = findViewById(R.id.et_template_refrence);
        floatingActionButton = findViewById(R.id.fab);
        setUpToolbar();
        // Runs after setUpToolbar, so action is already known; template is still null here, so the
        // hint shows for both the add and the edit action.
        displayAddCategoryHint();
    }

    /**
     * Needs a non-null template; callers reach it only after the category dialog has set one. Uses
     * the adapter count when the adapter has items, otherwise the last index of the model list,
     * e.g. 3 categories give position 2.
     */
    public void scrollToBottom() {
        if (template.getTemplateCategories() != null && template.getTemplateCategories().size() > 0) {
            if (addTemplateAdapter != null && addTemplateAdapter.getItemCount() > 0) {
                lvAddTemplate.smoothScrollToPosition(addTemplateAdapter.getItemCount());
            } else {
                lvAddTemplate.smoothScrollToPosition(template.getTemplateCategories().size() - 1);
            }
        }
    }

    public void displayAddCategoryHint() {
        // Starts true so that a null template, with no categories to hide the hint for, still
        // takes the hint branch below.
        boolean addFewCategory = true;
        if (template != null) {
            ArrayList<TemplateCategory> categories = template.getTemplateCategories();
            if (categories != null && categories.size() > 0) {
                addFewCategory = false;
                tvAddToTemplte.setVisibility(View.GONE);
            } else {
                addFewCategory = true;
            }
        }
        // With no categories the hint shows for both known actions; an empty or other action
        // leaves its visibility as it was.
        if (addFewCategory && !TextUtils.isEmpty(action)) {
            if (action.equals("add_template")) {
                tvAddToTemplte.setText(R.string.add_to_category);
                tvAddToTemplte.setVisibility(View.VISIBLE);
            } else if (action.equals("edit_template")) {
                tvAddToTemplte.setText(R.string.add_to_category);
                tvAddToTemplte.setVisibility(View.VISIBLE);
            }
        }
    }


    private void setListener() {
        floatingActionButton.setOnClickListener(this);
        // Clicks on the two text fields also reach onClick, which acts only on the floating
        // button.
        etTemplateName.setOnClickListener(this);
        etTemplaterefrence.setOnClickListener(this);
        lvAddTemplate.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Builds a category with only its title set; template id, parent id and dates are filled in by
     * saveTemplateIntoDb when the new template is stored.
     */
    private TemplateCategory getCategory(int categoryNumber, String categoryName) {
        TemplateCategory category = new TemplateCategory();
        category.setTitle(categoryName);
        return category;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            // In update mode the dialog opens only once the template has loaded under the edit
            // action, since adding a category writes a row tied to that template.
            if (updateMode) {
                if (!TextUtils.isEmpty(action) && action.equals("edit_template") && template != null) {
                    showCategoryNameDialog();
                }
            } else {
                showCategoryNameDialog();
            }
        }
    }

    /**
     * Builds the model from the input fields, inserts it, and stores the returned id on the model.
     */
    private void addNewTemplate() {
        if (templateDbOperation == null) {
            templateDbOperation = new TemplateDbOperation(this);
        }
        prepareTemplateModel();
        long templateId = templateDbOperation.addNewTemplate(template);

        // The id comes back as a long and is narrowed to int for the model.
        template.setId((int) templateId);

    }

    private void addNewCategory(String categoryTitle) {
        if (templateDbOperation == null) {
            templateDbOperation = new TemplateDbOperation(this);
        }
        TemplateCategory templateCategory = prepareTemplateCategoryModel(categoryTitle);
        // The row is written before the list changes, so the category already carries its database
        // id when it is shown.
        long categoryId = templateDbOperation.addTemplateCategory(templateCategory);
        templateCategory.setId((int) categoryId);
        // With no action, the row is still inserted but the in-memory list is not touched.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("edit_template")) {
                categories = template.getTemplateCategories();
                if (categories == null) {
                    categories = new ArrayList<>();
                }
                // Only a category with a positive returned id is added to the list the screen
                // shows.
                if (categoryId > 0) {
                    categories.add(templateCategory);
                }
                template.setTemplateCategories(categories);
            } else {
                ArrayList<TemplateCategory> templateCategories = template.getTemplateCategories();
                if (templateCategories == null) {
                    templateCategories = new ArrayList<>();
                }
                if (categoryId > 0) {
                    templateCategories.add(templateCategory);
                }
                template.setTemplateCategories(templateCategories);
            }
        }
    }

    private void prepareTemplateModel() {
        if (template == null) {
            template = new Template();
        }
        // An empty name becomes the template_title string, a space and the current date and time.
        String templateTitle = tilTemplateName.getEditText().getText().toString();
        if (TextUtils.isEmpty(templateTitle)) {
            templateTitle = getString(R.string.template_title) + " " + AppUtility.getCurrentDateTime();
        }
        template.setTitle(templateTitle);
        String refrence = tilTemplateRefrence.getEditText().getText().toString();
        template.setReference(refrence);
        template.setCreatedAt(AppUtility.getCurrentDateTime());
        template.setIsDeleted(false);
    }

    private TemplateCategory prepareTemplateCategoryModel(String categoryTitle) {
        TemplateCategory category = new TemplateCategory();
        category.setTitle(categoryTitle);
        // Categories get parent id 0, while tests get their category's id as parent, as in
        // saveTemplateIntoDb.
        category.setParentId("0");
        category.setCreatedAt(AppUtility.getCurrentDateTime());
        category.setIsDeleted(false);
        if (!TextUtils.isEmpty(action)) {
            // In edit mode the template id comes from the intent; otherwise the model's own id is
            // used as a string.
            if (action.equals("edit_template")) {
                category.setTemplateId(templateId);
            } else {
                category.setTemplateId(Integer.toString(template.getId()));
            }
        }
        return category;
    }

    private void setEditTemplate() {
        // action must be non-null here; onStart checks it before calling in. The fields are filled
        // from the intent extras read in setUpToolbar, not from the loaded row, and only while the
        // name is still empty, so the reloads after each change keep what the user has typed.
        if (action.equals("edit_template") && etTemplateName.getText().length() == 0) {
                etTemplateName.setText(templateTitle);
                AppUtility.setCursorPosition(etTemplateName, templateTitle);

                etTemplaterefrence.setText(templateReference);
                AppUtility.setCursorPosition(etTemplaterefrence, templateReference);
        }
    }

    /**
     * Builds a default name from the category count, e.g. 2 existing categories give the
     * Category_title string, a space and 3. A null template gives the string directly followed by
     * 1, with no space.
     */
    private String getCategoryName() {
        String categoryName = null;
        if (template == null) {
            categoryName = getString(R.string.Category_title) + "1";
        } else if (template != null) {
            ArrayList<TemplateCategory> categoryList = template.getTemplateCategories();
            if (categoryList != null) {
                int size = categoryList.size();
                int categoryNo = size + 1;
                categoryName = getString(R.string.Category_title) + " " + (categoryNo);
            } else {
                categoryName = getString(R.string.Category_title) + " " + (1);
            }

        }
        return categoryName;
    }

    private void setUpToolbar() {
        // Reads all intent extras the activity depends on, so it must run before the adapter is
        // built and before onStart.
        Intent intent = getIntent();
        action = intent.getStringExtra("action");
        templateId = intent.getStringExtra("row_id");
        templateTitle = intent.getStringExtra("template_title");
        templateReference  = intent.getStringExtra("reference");
        // Defaults to false, so a missing extra is treated as a new template.
        updateMode = getIntent().getBooleanExtra("template_update_mode", false);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The add title is the default, and the edit title replaces it only for the edit
            // action.
            String title = getString(R.string.toolbar_add_template_title);
            if (!TextUtils.isEmpty(action)) {
                if (action.equals("add_template")) {
                    title = getString(R.string.toolbar_add_template_title);
                } else if (action.equals("edit_template")) {
                    title = getString(R.string.toolbar_edit_template_title);
                }
            }
            actionBar.setTitle(title);
        }
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Update mode saves the edits and closes without asking; a new template asks first, since
        // nothing has been stored yet.
        if (updateMode) {
            updateTemplate();
        } else {
            showSaveTemplateDialog();
        }
        return true;
    }

    private void showSaveTemplateDialog() {
        Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        // Cancelling with back or an outside touch keeps the user on this screen with the unsaved
        // data.
        mBuilder.setCancelable(true);
        mBuilder.setTitle(AppUtility.getAlertDialogTitle(typeface, getString(R.string.edit_dialog_title)));
        mBuilder.setMessage(R.string.edit_dialog_message);
        mBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Yes stores everything in the background; the activity finishes once the inserts
                // are done.
                saveTemplateIntoDb();
            }
        });
        mBuilder.setNegativeButton(R.string.no_button, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No closes the screen, so the categories held only in memory are not stored.
                finish();
            }
        });
        // The buttons exist only once the dialog is shown, so it is shown before their colours are
        // set.
        AlertDialog dialog = mBuilder.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        dialog.show();
    }

    private void saveTemplateIntoDb() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String templateTitle = etTemplateName.getText().toString().trim();
                String refrence = etTemplaterefrence.getText().toString().trim();
                if (template == null) {
                    template = new Template();
                }
                if (templateDbOperation == null) {
                    templateDbOperation = new TemplateDbOperation(AddTemplateActivity.this);
                }
                if (TextUtils.isEmpty(templateTitle)) {
                    // The default title here uses the app date format, not the date and time used
                    // in prepareTemplateModel.
                    templateTitle = getString(R.string.template_title) + " " + AppUtility.getCurrentDateAppFormat();
                }
                template.setTitle(templateTitle);
                template.setReference(refrence);
                template.setCreatedAt(AppUtility.getCurrentDateTime());
                template.setIsDeleted(false);
                // The template is inserted first, so its new id can be written into each category
                // and test below.
                long templateId = templateDbOperation.addNewTemplate(template);

                template.setId((int) templateId);

                /*****add categories to db *****/
                ArrayList<TemplateCategory> categories = template.getTemplateCategories();
                if (categories != null && categories.size() > 0) {
                    for (int i = 0; i < categories.size(); i++) {
                        TemplateCategory category = categories.get(i);
                        if (category != null) {
                            category.setTemplateId("" + templateId);
                            category.setParentId("0");
                            category.setCreatedAt(AppUtility.getCurrentDateTime());
                            category.setIsDeleted(false);
                            // The category's new id becomes the parent id of each of its tests,
                            // linking them to the category row.
                            long categoryId = templateDbOperation.addTemplateCategory(category);
                            // add tests to db
                            ArrayList<TemplateTestCategory> tests = category.getCategoryTests();
                            if (tests != null && tests.size() > 0) {
                                for (int j = 0; j < tests.size(); j++) {
                                    TemplateTestCategory test = tests.get(j);
                                    if (test != null) {
                                        test.setParentId("" + categoryId);
                                        test.setTemplateId("" + templateId);
                                        test.setCreatedAt(AppUtility.getCurrentDateTime());
                                        test.setIsDeleted(false);

                                        templateDbOperation.addTemplateTestCategory(test);
                                    }

                                }
                            }
                        }
                    }
                }


                // finish is posted to the main thread and runs only after all inserts are done.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back closes the screen only through updateTemplate or a choice
        // in the save dialog.
        if (updateMode) {
            updateTemplate();
        } else {
            showSaveTemplateDialog();
        }
    }

    /**
     * Relies on the template loaded in onStart. It writes the trimmed name, e.g. "  Site A "
     * becomes "Site A", or a dated default when the field is blank, plus the trimmed reference and
     * updatedAt, saves on the main thread and then closes.
     */
    private void updateTemplate() {
        if (templateDbOperation == null) {
            templateDbOperation = new TemplateDbOperation(this);
        }

        if (!TextUtils.isEmpty(etTemplateName.getText().toString().trim())) {
            template.setTitle(etTemplateName.getText().toString().trim());
        } else {
            template.setTitle(getString(R.string.template_title) + " " + AppUtility.getCurrentDateAppFormat());
        }
        template.setUpdatedAt(AppUtility.getCurrentDateTime());
        template.setReference(etTemplaterefrence.getText().toString().trim());
        templateDbOperation.updateTemplate(template);
        finish();
    }

    /**
     * Opens AddTestActivity for one category. It passes the whole template model and the
     * category's ids and position, and always sends the edit action, while the update flag follows
     * this screen's mode. The result comes back to onActivityResult under
     * TEST_CATEGORY_REQUEST_CODE.
     */
    private void launchAddTestActivity(TemplateCategory category, int position) {
        if (category != null) {
            Intent intent = new Intent(this, AddTestActivity.class);
            intent.putExtra("template_action", "edit_template");
            intent.putExtra("template_id", category.getTemplateId());
            intent.putExtra("parent_id", category.getId());
            intent.putExtra("category_position", position);
            intent.putExtra("template_model", template);
            if (updateMode) {
                intent.putExtra("template_update_mode", true);
            } else {
                intent.putExtra("template_update_mode", false);
            }
            intent.putExtra("template_title", category.getTitle());
            startActivityForResult(intent, TEST_CATEGORY_REQUEST_CODE);
        }
    }

    /**
     * Reloads the template from the database and pushes its categories to the adapter, the same
     * sequence onStart runs in edit mode.
     */
    public void refreshData() {
        getTemplateEditCategoriesFromDb();
        refreshTemplateCategories();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TEST_CATEGORY_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Only a new template takes the returned model, since in update mode onStart
                // reloads from the database when this screen is shown again.
                if (!updateMode) {
                    Template templateObj = (Template) data.getSerializableExtra("template_model");
                    // The returned object replaces the model before the null check, so a missing
                    // extra leaves template null.
                    this.template = templateObj;
                    if (templateObj != null) {
                        ArrayList<TemplateCategory> categoryList = templateObj.getTemplateCategories();
                        // An empty returned list leaves the adapter and the hint unchanged.
                        if (categoryList != null && categoryList.size() > 0) {
                            addTemplateAdapter.setData(template.getTemplateCategories(), action, updateMode);
                            addTemplateAdapter.notifyDataSetChanged();
                            displayAddCategoryHint();
                        }
                    }
                }

            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Called through the OnStartDragListener handed to the adapter in onCreate; it uses
        // whichever helper is currently attached.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Asks for a category name and adds it in one of two ways: in update mode it is written to the
     * database at once, otherwise it is appended to the in-memory template. Either way the
     * adapter, hint and scroll position are refreshed afterwards.
     */
    private void showCategoryNameDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_edit_dialog, null);
        builder.setView(view);
        final EditText etEdit = view.findViewById(R.id.et_edit);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.add_category);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // A blank or all-space name only shows a toast. AlertDialog buttons dismiss the
                // dialog by default, so the user must open it again.
                if (!TextUtils.isEmpty(etEdit.getText().toString().trim())) {
                    dialog.dismiss();
                    String categoryTitle = etEdit.getText().toString().trim();
                    if (updateMode) {
                        // addNewCategory inserts the row and updates template, so the adapter is
                        // refreshed from the model afterwards.
                        addNewCategory(categoryTitle);
                        addTemplateAdapter.setData(template.getTemplateCategories(), action, updateMode);
                        addTemplateAdapter.notifyDataSetChanged();
                        displayAddCategoryHint();
                        scrollToBottom();
                    } else {
                        // A new template may not exist yet when the first category is added, so it
                        // is created here.
                        if (template == null) {
                            template = new Template();
                        }
                        ArrayList<TemplateCategory> categories = template.getTemplateCategories();
                        if (categories == null) {
                            categories = new ArrayList<>();
                        }
                        int categoryNumber = categories.size() + 1;
                        TemplateCategory category = getCategory(categoryNumber, categoryTitle);
                        categories.add(category);
                        template.setTemplateCategories(categories);
                        addTemplateAdapter.setData(template.getTemplateCategories(), action, updateMode);
                        addTemplateAdapter.notifyDataSetChanged();
                        displayAddCategoryHint();
                        scrollToBottom();
                    }

                } else {
                    Toast.makeText(AddTemplateActivity.this, R.string.please_enter_category_name_msg, Toast.LENGTH_SHORT).show();

                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        // Buttons exist only after show, so the colours are applied to the shown dialog.
        AlertDialog mDialog = builder.show();
        if (mDialog != null) {
            mDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            mDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            mDialog.show();
        }
    }
}
