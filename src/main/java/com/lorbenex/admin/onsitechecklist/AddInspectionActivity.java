/*
 * Shows the top-level checklist categories of one inspection in a vertical list and lets the user
 * add, rename, copy and delete them. onCreate wires things in a fixed order. initView reads the
 * inspection ID and finds the views, loadInspectionCategories queries items whose parent is "0"
 * and builds a new adapter, and only then does setSwipeGesture build the SwipeHelper, which reads
 * that adapter's item count. The add and edit dialogs write through InspectionDbOperation on the
 * UI thread and then reload the whole list. Copy and delete run their database work on a new
 * thread and return through runOnUiThread to refresh the adapter and the swipe helper's last
 * position.
 */
package com.lorbenex.admin.onsitechecklist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.adapter.AddInspectionRecyclerAdapter;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.TemplateCategory;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.lorbenex.admin.onsitechecklist.utils.SwipeHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class AddInspectionActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private RecyclerView lvAddInspection;
    private FloatingActionButton floatingActionButton;
    /**
     * Rows currently shown by the adapter. Every reload replaces the whole list rather than
     * editing it, and the swipe buttons index into it after subtracting one from their position.
     */
    private ArrayList<InspectionChecklistItem> categoryList;
    private AddInspectionRecyclerAdapter addInspectionAdapter;
    private InspectionDbOperation inspectionDbOperation;
    private LayoutInflater layoutInflater;
    /**
     * Reusable holder for the title typed into the add dialog; prepareCheckListCategoryItemModel
     * reads only its title.
     */
    private TemplateCategory category;
    private SwipeHelper swipeHelper;
    /**
     * Read from the "inspection_id" extra, or -1 when the extra is absent. Queries use it as a
     * string filter, and every launched screen receives it as an extra.
     */
    private long inspectionID;
    private final String TAG = "addInspection";
    /**
     * Request code that onActivityResult answers by reloading the categories.
     */
    private final static int UPDATE_INSPECTION_CATEGORY_DETAILS = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_inspection);
        AppUtility.checkScreenOrientation(this);
        layoutInflater = getLayoutInflater();
        // The order matters. initView must set inspectionID and the RecyclerView before
        // loadInspectionCategories queries and attaches an adapter, and setSwipeGesture reads
        // addInspectionAdapter, which stays null until the load has run.
        initView();
        setListener();
        loadInspectionCategories();
        setSwipeGesture();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity's resources and strings are resolved through the context that
        // SettingPreference.onAttach returns, since it becomes the base context.
        super.attachBaseContext(SettingPreference.onAttach(newBase));

    }
    /**
     * used to get template Detail
     */
    private void loadInspectionCategories() {
        // Created lazily on the first load, so the dialogs and swipe buttons that run later can
        // use it without their own null check.
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(this);
        }
        // The "0" argument selects items whose parent is 0. New categories get that parent in
        // prepareCheckListCategoryItemModel, so freshly added ones appear here.
        categoryList = inspectionDbOperation.getAllInspectionCheckListItem(String.valueOf(inspectionID), "0");
        showCategoryList();
    }

    /**
     * Builds an unsaved top-level row: parent 0 plus the parent flag mark it as a category. The
     * long ID is cast to int, so -1 from a missing extra stays -1.
     */
    private InspectionChecklistItem prepareCheckListCategoryItemModel(long inspectionId, TemplateCategory category) {
        InspectionChecklistItem inspectionChecklistItemModel = new InspectionChecklistItem();
        inspectionChecklistItemModel.setInspectionId((int) inspectionId);
        inspectionChecklistItemModel.setInspectionTitle(category.getTitle());
        inspectionChecklistItemModel.setIsParent(true);
        inspectionChecklistItemModel.setParentId(0);
        inspectionChecklistItemModel.setCreatedAt(AppUtility.getCurrentDateTime());
        inspectionChecklistItemModel.setIsDeleted(false);
        return inspectionChecklistItemModel;
    }


    private void showCategoryList() {
        // A null query result becomes an empty list, so the adapter always receives a list. Each
        // call builds a fresh adapter rather than updating the old one.
        if (categoryList == null) {
            categoryList = new ArrayList<>();
        }
        addInspectionAdapter = new AddInspectionRecyclerAdapter(this, categoryList, inspectionID);
        lvAddInspection.setAdapter(addInspectionAdapter);
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        lvAddInspection = findViewById(R.id.lv_add_inpection);
        lvAddInspection.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        category = new TemplateCategory();
        floatingActionButton = findViewById(R.id.fab);
        inspectionID = getIntent().getLongExtra("inspection_id", -1);
        setUpToolbar();
    }

    private void setListener() {
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryNameDialog();
            }
        });
    }


    /**
     * set swipe gesture to recyclerview
     */
    private void setSwipeGesture() {
        // The item count passed here, and to each UnderlayButton, is the count at construction
        // time. After the list changes, the copy and delete paths push the new count with
        // updateLastPosition.
        swipeHelper = new SwipeHelper(this, addInspectionAdapter.getItemCount(), TAG, lvAddInspection) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                // Each underlay listener receives a position one above the list index, so every
                // handler subtracts one before touching categoryList or the database. For example,
                // pos 3 deletes categoryList.get(2).
                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        "Delete",
                        TAG,
                        addInspectionAdapter.getItemCount(),
                        R.mipmap.delete,
                        context,
                        Color.parseColor("#BDBDBD"),
                        new SwipeHelper.UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                //call delete
                                showDeleteDialog(pos - 1);
                            }
                        }
                ));

                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        "Copy",
                        TAG,
                        addInspectionAdapter.getItemCount(),
                        R.mipmap.copy,
                        context,
                        Color.parseColor("#E0E0E0"),
                        new SwipeHelper.UnderlayButtonClickListener() {
                            @Override
                            public void onClick(final int pos) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs off the UI thread. The copy is keyed by the list
                                        // index pos - 1 and the inspection ID, not by the item's
                                        // database ID.
                                        inspectionDbOperation.copyInspectionCategories(pos - 1, String.valueOf(inspectionID));
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Back on the UI thread, the reload builds a fresh
                                                // adapter, and then the helper receives the new row
                                                // count.
                                                loadInspectionCategories();
                                                swipeHelper.updateLastPosition(addInspectionAdapter.getItemCount());
                                                Toast.makeText(context, getString(R.string.copied_successfully_msg), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }
                ));

                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        "edit",
                        TAG,
                        addInspectionAdapter.getItemCount(),
                        R.mipmap.edit,
                        context,
                        Color.parseColor("#EEEEEE"),
                        new SwipeHelper.UnderlayButtonClickListener() {
                            @Override
                            public void onClick(final int pos) {
                                //call edit
                                showEditDialog(categoryList.get(pos - 1).getInspectionTitle(), categoryList.get(pos - 1));
                            }
                        }
                ));
            }
        };
    }

    /**
     * pos is already a list index. Nothing is deleted unless Yes is pressed; the No handler is
     * empty and the dialog simply closes.
     */
    private void showDeleteDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.delet_template_category));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The database helper is created on demand in case the worker starts
                        // before loadInspectionCategories has set it.
                        if (inspectionDbOperation == null) {
                            inspectionDbOperation = new InspectionDbOperation(AddInspectionActivity.this);
                        }
                        // The row is looked up by index and deleted by its database ID. The list
                        // is then requeried rather than having one element removed, so its order
                        // matches the database.
                        InspectionChecklistItem inspectionChecklistItemModel = categoryList.get(pos);
                        inspectionDbOperation.deleteCheckListItemWithItemId(String.valueOf(inspectionChecklistItemModel.getId()));
                        categoryList = inspectionDbOperation.getAllInspectionCheckListItem(String.valueOf(inspectionID), "0");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The requeried list is swapped into the existing adapter. The
                                // helper's switch position is reset to -1 and its last position
                                // set to the new, shorter count.
                                addInspectionAdapter.updateList(categoryList);
                                swipeHelper.initSwitchPos(-1);
                                swipeHelper.updateLastPosition(addInspectionAdapter.getItemCount());
                                Toast.makeText(AddInspectionActivity.this, getString(R.string.deleted_successfully_msg), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // builder.show() both creates and shows the dialog, and its buttons exist only after that,
        // so the colors are applied afterwards. The second show() call leaves the already visible
        // dialog on screen.
        AlertDialog dialog = builder.show();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.show();
        }
    }

    private void showEditDialog(String categoryTitle, final InspectionChecklistItem inspectionChecklistItemModel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = layoutInflater.inflate(R.layout.layout_edit_dialog, null);
        builder.setView(view);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.edit_category);
        final EditText etEdit = view.findViewById(R.id.et_edit);
        etEdit.setText(categoryTitle);
        AppUtility.setCursorPosition(etEdit, categoryTitle);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before validation. A blank title therefore closes it
                // with only a toast and leaves the category unchanged; for example, "  " trims to
                // empty and shows please_enter_category_name.
                dialog.dismiss();
                if (!TextUtils.isEmpty(etEdit.getText().toString().trim())) {
                    inspectionChecklistItemModel.setInspectionTitle(etEdit.getText().toString().trim());
                    inspectionChecklistItemModel.setUpdatedAt(AppUtility.getCurrentDateTime());
                    // No null check is made here because the load in onCreate has already created
                    // inspectionDbOperation. The save runs on the UI thread, and a full reload
                    // follows.
                    inspectionDbOperation.updateInspectionCategory(inspectionChecklistItemModel);
                    loadInspectionCategories();
                } else {
                    Toast.makeText(AddInspectionActivity.this, R.string.please_enter_category_name, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.show();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.show();
        }
    }


    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A missing or empty "title" extra falls back to the default add-inspections title.
            String title = getIntent().getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            } else {
                actionBar.setTitle(R.string.toolbar_add_inspections_title);
            }
        }
    }

     @Override
    public boolean onSupportNavigateUp() {
        // Up navigation and back both report RESULT_OK, so the calling screen sees the same result
        // whichever way the user leaves.
        setResult(RESULT_OK);
        finish();
        return true;
    }


    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
    private void launchHeaderTemplateDetailActivity() {
        // Opens the header list for this inspection, forwarding the same "inspection_id" this
        // screen received.
        Intent intent = new Intent(this, TemplateDetailListHeaderActivity.class);
        intent.putExtra("inspection_id", inspectionID);
        startActivity(intent);
    }

    private void launchFooterTemplateDetailActivity() {
        // Opens the footer list for this inspection with the same "inspection_id" extra.
        Intent intent = new Intent(this, TemplateDetailListFooterActivity.class);
        intent.putExtra("inspection_id", inspectionID);
        startActivity(intent);
    }

    private void launchCategoryActivity(InspectionChecklistItem inspectionChecklistItemModel, int clickedPosition) {
        //launch the activity
        Intent intent = new Intent(this, InspectionSubCategoryActivity.class);
        intent.putExtra("inspection_id", inspectionID);
        // The category's database ID is sent as an int, together with its list position and title.
        intent.putExtra("category_id", inspectionChecklistItemModel.getId().intValue());
        intent.putExtra("category_position", clickedPosition);
        intent.putExtra("category_name", inspectionChecklistItemModel.getInspectionTitle());
        startActivity(intent);
    }

    /**
     * used to enter category name when adding new category
     */
    private void showCategoryNameDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.layout_edit_dialog, null);
        builder.setView(dialogView);
        final EditText etEdit = dialogView.findViewById(R.id.et_edit);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.add_category);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismiss is called only for a non-blank trimmed title. A blank one shows
                // please_enter_category_name_msg and saves nothing.
                if (!TextUtils.isEmpty(etEdit.getText().toString().trim())) {
                    dialog.dismiss();
                    String categoryTitle = etEdit.getText().toString().trim();
                    category.setTitle(categoryTitle);
                    InspectionChecklistItem inspectionChecklistItemModel = prepareCheckListCategoryItemModel(inspectionID, category);
                    // The new row is saved on the UI thread, then the whole list is reloaded, so
                    // the category appears wherever the query orders it.
                    inspectionDbOperation.addInspectionCheckListItem(inspectionChecklistItemModel);
                    loadInspectionCategories();
                } else {
                    Toast.makeText(AddInspectionActivity.this, R.string.please_enter_category_name_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.show();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            dialog.show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only UPDATE_INSPECTION_CATEGORY_DETAILS triggers a reload; other request codes and the
        // result code are ignored.
        switch (requestCode) {
            case UPDATE_INSPECTION_CATEGORY_DETAILS:
                loadInspectionCategories();
                break;
        }

    }






}
