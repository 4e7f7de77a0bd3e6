/*
 * Shows the checklist items (tests) under one category of an inspection and lets the user add,
 * edit, copy and delete them. The inspection id, category id, position and name arrive as intent
 * extras in initView, and loadChecklistItemsFromDb reads the matching rows from
 * InspectionDbOperation. Before each rebuild of the list it measures the joined pass, fail and N/A
 * labels to decide whether the adapter lays them out vertically. Swipe buttons from SwipeHelper
 * start the delete, copy and edit flows. Copy and delete do database and file work on a background
 * thread and post the adapter update back with runOnUiThread.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import com.lorbenex.admin.onsitechecklist.adapter.InspectionSubCategoryRecyclerAdapter;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.helper.CalculateTextWidth;
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemImages;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItemAction;
import com.lorbenex.admin.onsitechecklist.models.TemplateTestCategory;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.lorbenex.admin.onsitechecklist.utils.SwipeHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements CalculateTextWidth by supplying calculateWidth, which setLabelsOrientation uses to
 * measure the status label text before the adapter is built.
 */
public class InspectionSubCategoryActivity extends AppCompatActivity implements CalculateTextWidth {
    /**
     * Passed to SwipeHelper and to each underlay button as their tag string.
     */
    private final String TAG = "subCategoryActivity";

    private Toolbar mToolbar;
    private RecyclerView rvCategory;
    private TextView tvNoDataFound;
    private InspectionDbOperation inspectionDbOperation;
    /**
     * Replaced on every reload and after each delete. The swipe-button handlers read items from it
     * by the swiped row position.
     */
    private ArrayList<InspectionChecklistItem> inspectionSubCategories;
    /**
     * A reused holder: the add dialog writes the typed title into it, and
     * prepareCheckListSubCategoryItemModel then turns it into a new checklist item.
     */
    private TemplateTestCategory subCategory;
    private FloatingActionButton floatingActionButton;
    private int categoryID;
    /**
     * Read from the "inspection_id" extra and defaults to -1 when absent. It is narrowed to int
     * wherever a model stores it.
     */
    private long inspectionID;
    private InspectionSubCategoryRecyclerAdapter subCategoryAdapter;
    private SettingPreference settingPreference;
    /**
     * Forwarded unchanged to the adapter and to the detail screen as "category_position".
     */
    private int categoryCurrentPosition;
    private SwipeHelper swipeHelper;
    private String categoryName;
    /**
     * Holds the pass, fail and N/A labels joined with no separator, only long enough to be
     * measured. setLabelsOrientation empties it again.
     */
    private String totalText = "";
    /**
     * Once set to true it is never set back to false in this class, so every later adapter rebuild
     * also gets the vertical layout.
     */
    private boolean isVertical = false;
    /**
     * Request code that onActivityResult checks before reloading the list.
     */
    final private static int UPDATE_INSPECTION_SUBCATEGORY_DETAILS = 20;

    /**
     * initView must run before loadChecklistItemsFromDb, because it reads the ids from the intent
     * and creates settingPreference and the views that the load and refreshData use.
     * setSwipeGesture comes last, and its buttons read subCategoryAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        AppUtility.checkScreenOrientation(this);
        initView();
        setListner();
        loadChecklistItemsFromDb();
        setSwipeGesture();
    }

    /**
     * Wraps the incoming context with SettingPreference.onAttach, so this activity's resources and
     * strings come from the context that call returns.
     */
    @Override
    protected void attachBaseContext(Context newBaseContext) {
        super.attachBaseContext(SettingPreference.onAttach(newBaseContext));
    }

    /**
     * Reloads all items of this inspection and category, rebuilds the label text, decides the
     * label orientation, then rebuilds the adapter. It is called from onCreate, after an add or
     * edit, and when a matching result returns. For example, if all three configured labels are
     * empty, totalText becomes "PassFailN/A" before it is measured.
     */
    public void loadChecklistItemsFromDb() {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(this);

        // Both ids are turned into strings by concatenation because the database method takes
        // string arguments. For example, inspection 7 and category 3 are passed as "7" and "3".
        inspectionSubCategories = inspectionDbOperation.getAllInspectionCheckListItem("" + inspectionID, "" + categoryID);
        // When settingPreference is null, totalText stays empty. Its measured width is then 0, so
        // the labels stay horizontal.
        if (settingPreference != null) {
            if (!TextUtils.isEmpty(settingPreference.getPassLabel()))
                totalText = totalText.concat(settingPreference.getPassLabel());
            else
                totalText = totalText.concat("Pass");

            if (!TextUtils.isEmpty(settingPreference.getFailLabel()))
                totalText = totalText.concat(settingPreference.getFailLabel());
            else
                totalText = totalText.concat("Fail");

            if (!TextUtils.isEmpty(settingPreference.getNaLabel()))
                totalText = totalText.concat(settingPreference.getNaLabel());
            else
                totalText = totalText.concat("N/A");
        }
        // The orientation must be decided before refreshData, because the adapter receives
        // isVertical only when it is constructed.
        setLabelsOrientation();
        refreshData();
    }

    // Switches the status labels to a vertical layout when their text doesn't fit the remaining width
    private void setLabelsOrientation() {
        // Fills the metrics of the default display, so widthPixels is the full screen width in
        // pixels.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // Measures the text at calculateWidth's fixed 12 px size.
        int labelWidth = (int) calculateWidth(totalText);
        // The joined label text is cleared right after measuring because
        // loadChecklistItemsFromDb appends to it on every reload; without this reset it
        // would keep growing and the labels would eventually switch to vertical.
        totalText = "";

        // Both branches use the same width bands and reserve. For example, a 720 px screen at
        // density 2.0 falls in the first band: it loses 310 dp, which is 620 px, and the labels go
        // vertical if their text is wider than 100 px. A 1080 px screen at density 3.0 falls in
        // the second band and loses 360 dp, which is 1080 px. That leaves 0, so any non-empty
        // label text switches to vertical.
        if (getResources().getBoolean(R.bool.isTablet)) {
            if (width <= 720)
                width = width - dpToPx(310);
            else if (width > 700 && width <= 1080)
                width = width - dpToPx(360);
            else if (width > 1080)
                width = width - dpToPx(400);
            if (labelWidth > width)
                isVertical = true;
        } else {
            if (width <= 720)
                width = width - dpToPx(310);
            else if (width > 700 && width <= 1080)
                width = width - dpToPx(360);
            else if (width > 1080)
                width = width - dpToPx(400);
            if (labelWidth > width)
                isVertical = true;
        }
    }

    /**
     * Measures text with a fresh Paint at a fixed size of 12 px, not scaled by screen density. It
     * returns the pixel width of the tight glyph bounds. An empty string gives 0.
     */
    @Override
    public double calculateWidth(String text) {
        int textSizeInPx = 12;
        Paint paint = new Paint();
        paint.setTextSize(textSizeInPx);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);

        Rect bounds = new Rect();
        // getTextBounds gives the smallest rectangle that encloses the drawn glyphs, so this width
        // can differ slightly from the text's advance width.
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }

    /**
     * Builds a new adapter on every call instead of updating the current one. A null or empty list
     * shows the "no data" text and hides the RecyclerView. The list view keeps any adapter set
     * before.
     */
    private void refreshData() {
        if (inspectionSubCategories != null && inspectionSubCategories.size() > 0) {
            // The adapter gets the current list, the ids, the category name and position, and the
            // orientation flag that setLabelsOrientation decided.
            subCategoryAdapter = new InspectionSubCategoryRecyclerAdapter(this, inspectionSubCategories, categoryCurrentPosition, inspectionID, categoryName, categoryID, isVertical);
            if (rvCategory != null)
                rvCategory.setAdapter(subCategoryAdapter);
            tvNoDataFound.setVisibility(View.GONE);
            rvCategory.setVisibility(View.VISIBLE);
        } else {
            tvNoDataFound.setVisibility(View.VISIBLE);
            rvCategory.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the views, attaches a vertical LinearLayoutManager and reads the ids from the
     * intent extras. It expects the launching intent to carry an extras bundle, since getExtras()
     * is dereferenced directly. The category id defaults to 0 and the position to 0 when missing.
     */
    private void initView() {
        settingPreference = new SettingPreference(this);
        mToolbar = findViewById(R.id.toolbar);
        rvCategory = findViewById(R.id.lv_category);
        rvCategory.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        floatingActionButton = findViewById(R.id.fab);
        inspectionID = getIntent().getExtras().getLong("inspection_id", -1);
        categoryID = getIntent().getExtras().getInt("category_id", 0);
        categoryCurrentPosition = getIntent().getExtras().getInt("category_position", 0);
        // The name may be null. setUpToolbar then falls back to a string resource.
        categoryName = getIntent().getExtras().getString("category_name");
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        subCategory = new TemplateTestCategory();
        setUpToolbar();
    }

    /**
     * Converts density-independent pixels to physical pixels for the width reserves in
     * setLabelsOrientation.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The logical density is the dp factor. Example: density 2.0 makes 310 dp 620 px.
        int px = Math.round(dp * displayMetrics.density);
        return px;
    }

    /**
     * The floating action button only opens the add-item dialog.
     */
    private void setListner() {
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSubCategoryNameDialog();
            }
        });
    }

    /**
     * Installs the toolbar as the action bar with an up arrow. The category name is the title, or
     * R.string.toolbar_category_title when the name is null or empty.
     */
    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            if (!TextUtils.isEmpty(categoryName)) {
                actionBar.setTitle(categoryName);
            } else {
                actionBar.setTitle(getString(R.string.toolbar_category_title));
            }
        }
    }

    /**
     * The up arrow and the back button both finish with RESULT_OK, so the launching screen always
     * gets the same result either way.
     */
    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    /**
     * Opens the detail screen for the adapter item at position, passing the item model itself plus
     * its parent, inspection and position ids. Because putExtra takes the model as an object,
     * InspectionChecklistItem must be Serializable or Parcelable. The screen is started with
     * startActivity, so no result comes back to onActivityResult from here.
     */
    private void launchCategoryDetailActivity(int position) {
        InspectionChecklistItem inspectionChecklistItem = subCategoryAdapter.getItem(position);
        Intent inspectionSubCategoryDetails = new Intent(this, InspectionSubCategoryDetailsActivity.class);
        inspectionSubCategoryDetails.putExtra("category_name", categoryName);
        inspectionSubCategoryDetails.putExtra("category_position", categoryCurrentPosition);
        inspectionSubCategoryDetails.putExtra("sub_category_position", position);
        inspectionSubCategoryDetails.putExtra("sub_category_model", inspectionChecklistItem);
        inspectionSubCategoryDetails.putExtra("inspection_item_parent_id", categoryID);
        inspectionSubCategoryDetails.putExtra("inspection_id", inspectionID);
        startActivity(inspectionSubCategoryDetails);
    }

    /**
     * Attaches a SwipeHelper to the list that builds three underlay buttons per swiped row:
     * delete, copy and edit, in that order. Each button receives the adapter's item count at the
     * moment the buttons are created, so subCategoryAdapter is read each time a row is swiped.
     */
    private void setSwipeGesture() {
        swipeHelper = new SwipeHelper(this, -1, TAG, rvCategory) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {

                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        "Delete",
                        TAG,
                        subCategoryAdapter.getItemCount(),
                        R.mipmap.delete,
                        context,
                        Color.parseColor("#BDBDBD"),
                        new SwipeHelper.UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                showDeleteDialog(pos);
                            }
                        }
                ));

                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        "Copy",
                        TAG,
                        subCategoryAdapter.getItemCount(),
                        R.mipmap.copy,
                        context,
                        Color.parseColor("#E0E0E0"),
                        new SwipeHelper.UnderlayButtonClickListener() {
                            @Override
                            public void onClick(final int pos) {
                                // Copying runs on a new thread because it inserts database rows
                                // and copies image files. Only the final adapter change and toast
                                // go back to the UI thread.
                                Thread thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (inspectionDbOperation == null)
                                            inspectionDbOperation = new InspectionDbOperation(InspectionSubCategoryActivity.this);

                                        // The copy keeps the source item's parent, inspection,
                                        // sequence, status and comments, gets a fresh creation
                                        // time, and has " Copy" appended to its title. For
                                        // example, "Roof" becomes "Roof Copy". Its id is not
                                        // copied, so the insert below creates a new row.
                                        final InspectionChecklistItem copiedItem = new InspectionChecklistItem();
                                        InspectionChecklistItem checkListItem = inspectionSubCategories.get(pos);
                                        copiedItem.setIsDeleted(false);
                                        copiedItem.setCreatedAt(AppUtility.getCurrentDateTime());
                                        copiedItem.setParentId(checkListItem.getParentId());
                                        copiedItem.setIsParent(checkListItem.getIsParent());
                                        copiedItem.setInspectionId(checkListItem.getInspectionId());
                                        copiedItem.setInspectionTitle(checkListItem.getInspectionTitle() + " Copy");
                                        copiedItem.setUpdatedAt(checkListItem.getUpdatedAt());
                                        copiedItem.setItemSequence(checkListItem.getItemSequence());
                                        copiedItem.setStatus(checkListItem.getStatus());
                                        copiedItem.setComments(checkListItem.getComments());
                                        copiedItem.setDeletedAt(checkListItem.getDeletedAt());

                                        long itemId = inspectionDbOperation.addInspectionCheckListItem(copiedItem);
                                        // The new row id must be set before the image and action
                                        // copies below, because both read copiedItem.getId() as
                                        // their owning item id.
                                        copiedItem.setId((int) itemId);
                                        // Images are looked up by the source item's id, not the
                                        // copy's.
                                        ArrayList<InspectionCheckListItemImages> subCategoryImages = inspectionDbOperation.getAllInspectionCheckListItemImages("" + inspectionID, "" + checkListItem.getId());
                                        if (subCategoryImages != null && subCategoryImages.size() > 0) {
                                            for (int i = 0; i < subCategoryImages.size(); i++) {
                                                InspectionCheckListItemImages checkListItemImages = subCategoryImages.get(i);
                                                // Makes sure the external image directory exists.
                                                // mkdir creates only the last path level, but
                                                // copyFile also creates missing parents.
                                                File copiedImageDir = new File(AppUtility.getExternFileDirectory(InspectionSubCategoryActivity.this));
                                                if (!copiedImageDir.exists()) {
                                                    copiedImageDir.mkdir();
                                                }

                                                String imagePath = AppUtility.getExternFileDirectory(InspectionSubCategoryActivity.this) + checkListItemImages.getInspectionImage();
                                                final File sourceImageFile = new File(imagePath);

                                                // The copy gets a new name from
                                                // AppUtility.getImageName, so the source image is
                                                // not overwritten.
                                                String copiedImage = AppUtility.getExternFileDirectory(InspectionSubCategoryActivity.this) + AppUtility.getImageName();
                                                final File copiedImageFile = new File(copiedImage);
                                                try {
                                                    copyFile(sourceImageFile, copiedImageFile);
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    // If the file copy fails, that image gets no
                                                    // database row, so no image record points at a file
                                                    // that was not written.
                                                    continue;
                                                }

                                                // Only the image name is stored, not the full path.
                                                // Reading an image rebuilds the path by prefixing
                                                // the external directory, as imagePath does above.
                                                String imageName = AppUtility.getImageNameFromImagePath(copiedImageFile.getAbsolutePath());
                                                InspectionCheckListItemImages checkListItemImage = prepareItemImageModel(imageName, checkListItemImages.getImageCreatedAt(), copiedItem);
                                                inspectionDbOperation.addInspectionCheckListItemImage(checkListItemImage);
                                            }
                                        }

                                        // Actions are copied only for non-parent items, and each
                                        // copy is owned by the new item's id.
                                        if (!checkListItem.getIsParent()) {
                                            ArrayList<InspectionChecklistItemAction> actionArrayList = inspectionDbOperation.getAllItemAction("" + inspectionID, "" + checkListItem.getId());
                                            for (int i = 0; i < actionArrayList.size(); i++) {
                                                InspectionChecklistItemAction itemAction = actionArrayList.get(i);
                                                InspectionChecklistItemAction checkListItemAction = prepareItemActionModel(itemAction, copiedItem.getId());
                                                long actionId = inspectionDbOperation.addInspectionCheckListItemAction(checkListItemAction);
                                                checkListItemAction.setId((int) actionId);
                                            }
                                        }
                                        // The copied item is appended to the adapter directly
                                        // rather than through a reload. This must run on the UI
                                        // thread because it changes the adapter's data.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                subCategoryAdapter.setSubCategoryIntoList(copiedItem);

                                                Toast.makeText(context, getString(R.string.copied_successfully_msg), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                                thread.start();
                            }
                        }
                ));

                underlayButtons.add(new SwipeHelper.UnderlayButton(
                        "edit",
                        TAG,
                        subCategoryAdapter.getItemCount(),
                        R.mipmap.edit,
                        context,
                        Color.parseColor("#EEEEEE"),
                        new SwipeHelper.UnderlayButtonClickListener() {
                            @Override
                            public void onClick(int pos) {
                                // The same list object is handed to the edit dialog, which changes
                                // its title in place before saving.
                                InspectionChecklistItem inspectionChecklistItem = inspectionSubCategories.get(pos);
                                showEditDialog(inspectionChecklistItem.getInspectionTitle(), inspectionSubCategories.get(pos));
                            }
                        }
                ));
            }
        };
    }

    /**
     * Asks for confirmation first. Yes deletes the row by item id on a background thread, re-reads
     * the whole category and hands the new list to the adapter on the UI thread. The new list also
     * replaces the field, so later swipe positions index the fresh data.
     */
    private void showDeleteDialog(int pos) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(getString(R.string.delete_sub_category_message));
        alertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (inspectionDbOperation == null)
                            inspectionDbOperation = new InspectionDbOperation(InspectionSubCategoryActivity.this);
                        InspectionChecklistItem checkListItem = inspectionSubCategories.get(pos);
                        inspectionDbOperation.deleteCheckListItemWithItemId("" + checkListItem.getId());
                        inspectionSubCategories = inspectionDbOperation.getAllInspectionCheckListItem("" + inspectionID, "" + categoryID);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                subCategoryAdapter.updateList(inspectionSubCategories);
                                // Puts SwipeHelper's open-row position back to -1, the same value
                                // it was constructed with.
                                swipeHelper.initSwitchPos(-1);
                                Toast.makeText(InspectionSubCategoryActivity.this, getString(R.string.deleted_successfully_msg), Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                });
                thread.start();
            }
        });
        // No needs no work of its own, because the dialog button closes the dialog by itself.
        alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });
        // The button colours are set after show(), because getButton returns the buttons only once
        // the dialog has been created.
        AlertDialog alertDialog = alertDialogBuilder.show();
        if (alertDialog != null) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alertDialog.show();
        }
    }

    /**
     * Builds an image row for the copied item. It gets a fresh createdAt but keeps the source
     * image's imageCreatedAt. The owning item id is set only when the given item is non-null.
     */
    private InspectionCheckListItemImages prepareItemImageModel(String imageName, String imageCreatedAt, InspectionChecklistItem subCategory) {
        InspectionCheckListItemImages checkListItemImages = new InspectionCheckListItemImages();
        checkListItemImages.setInspectionId((int) inspectionID);
        if (subCategory != null)
            checkListItemImages.setInspectionItemId(subCategory.getId());
        checkListItemImages.setInspectionImage(imageName);
        checkListItemImages.setCreatedAt(AppUtility.getCurrentDateTime());
        checkListItemImages.setIsDeleted(false);
        checkListItemImages.setImageCreatedAt(imageCreatedAt);
        return checkListItemImages;
    }

    /**
     * Copies title, assignee, due date, completion, comment, parent id and updatedAt from the
     * source action into a new model owned by itemId and marked not deleted. The id is not copied,
     * so inserting it creates a new row.
     */
    private InspectionChecklistItemAction prepareItemActionModel(InspectionChecklistItemAction itemAction, Integer itemId) {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(this);
        InspectionChecklistItemAction checkListItemAction = new InspectionChecklistItemAction();

        checkListItemAction.setInspectionId((int) inspectionID);
        checkListItemAction.setInspectionItemId(itemId);
        checkListItemAction.setActionTitle(itemAction.getActionTitle());
        checkListItemAction.setAssigneName(itemAction.getAssigneName());
        checkListItemAction.setDueDate(itemAction.getDueDate());
        checkListItemAction.setIsCompleted(itemAction.getIsCompleted());
        checkListItemAction.setActionComment(itemAction.getActionComment());
        checkListItemAction.setInspectionItemParentId(itemAction.getInspectionItemParentId());
        checkListItemAction.setIsDeleted(false);
        checkListItemAction.setUpdatedAt(itemAction.getUpdatedAt());

        return checkListItemAction;
    }

    /**
     * Does nothing for a null or empty list. When the adapter has items, it scrolls to the
     * position equal to the item count, one past the last index. Otherwise it scrolls to the
     * list's last index.
     */
    public void scrollToBottom(ArrayList<InspectionChecklistItem> checkListItemsList) {
        if (checkListItemsList != null && checkListItemsList.size() > 0) {
            if (subCategoryAdapter != null && subCategoryAdapter.getItemCount() > 0) {
                rvCategory.smoothScrollToPosition(subCategoryAdapter.getItemCount());
            } else {
                rvCategory.smoothScrollToPosition(checkListItemsList.size() - 1);
            }
        }
    }

    /**
     * Dialog for adding a new test. A trimmed, non-empty name is inserted as a child of this
     * category, and then the list is reloaded. A blank name shows a toast instead. The dialog
     * closes in both cases, because AlertDialog buttons dismiss it after their listener runs.
     */
    private void showSubCategoryNameDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_edit_dialog, null);
        alertDialogBuilder.setView(view);
        final EditText etEdit = view.findViewById(R.id.et_edit);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.add_test);
        alertDialogBuilder.setPositiveButton(R.string.done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (!TextUtils.isEmpty(etEdit.getText().toString().trim())) {
                            dialog.dismiss();
                            String name = etEdit.getText().toString().trim();
                            subCategory.setTitle(name);
                            InspectionChecklistItem inspectionChecklistItem = prepareCheckListSubCategoryItemModel(inspectionID, categoryID, subCategory);
                            // Relies on loadChecklistItemsFromDb having created
                            // inspectionDbOperation during onCreate. This call has no null check
                            // of its own.
                            inspectionDbOperation.addInspectionCheckListItem(inspectionChecklistItem);
                            // A full reload rebuilds the adapter, so the new item appears wherever
                            // the database orders it.
                            loadChecklistItemsFromDb();
                        } else {
                            Toast.makeText(InspectionSubCategoryActivity.this, R.string.Please_enter_test_name_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.show();
        if (alertDialog != null) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alertDialog.show();
        }
    }

    /**
     * Dialog for renaming an existing item, pre-filled with its current title and with the cursor
     * placed by AppUtility.setCursorPosition. A trimmed, non-empty title and a new updatedAt are
     * written to the same model object, which is saved and followed by a reload. A blank title
     * only shows a toast.
     */
    private void showEditDialog(String inspectionTitle, final InspectionChecklistItem checklistItem) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_edit_dialog, null);
        alertDialogBuilder.setView(view);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.edit_test);
        final EditText etEdit = view.findViewById(R.id.et_edit);
        etEdit.setText(inspectionTitle);
        AppUtility.setCursorPosition(etEdit, inspectionTitle);
        alertDialogBuilder.setPositiveButton(R.string.done,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (!TextUtils.isEmpty(etEdit.getText().toString().trim())) {
                            checklistItem.setInspectionTitle(etEdit.getText().toString().trim());
                            checklistItem.setUpdatedAt(AppUtility.getCurrentDateTime());
                            inspectionDbOperation.updateInspectionSubCategory(checklistItem);
                            loadChecklistItemsFromDb();
                        } else {
                            Toast.makeText(InspectionSubCategoryActivity.this, "Please enter category name.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.show();
        if (alertDialog != null) {
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
            alertDialog.show();
        }
    }

    /**
     * Builds a new non-parent item with status 0 under parentId. Its sequence is one more than the
     * largest stored for that parent and inspection. For example, if the maximum stored is 4, the
     * new item gets 5. Both ids are narrowed from long to int for the model.
     */
    private InspectionChecklistItem prepareCheckListSubCategoryItemModel(long inspectionId, long parentId, TemplateTestCategory subCategory) {
        InspectionChecklistItem checkListItem = new InspectionChecklistItem();
        checkListItem.setInspectionId((int) inspectionId);
        checkListItem.setInspectionTitle(subCategory.getTitle());
        checkListItem.setIsParent(false);
        checkListItem.setParentId((int) parentId);
        checkListItem.setCreatedAt(AppUtility.getCurrentDateTime());
        checkListItem.setIsDeleted(false);
        checkListItem.setStatus(0);
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(this);
        // The database method takes the parent id first and the inspection id second, both as
        // strings.
        int sequence = inspectionDbOperation.getMaxCheckListSequence("" + parentId, "" + inspectionId);
        sequence++;
        checkListItem.setItemSequence(sequence);
        return checkListItem;
    }

    /**
     * Creates any missing parent directories and the destination file, then copies the whole
     * source through file channels. Both channels are closed in the finally block even when the
     * copy throws, and closing a channel from a stream also closes that stream. A missing source
     * makes FileInputStream throw, and the IOException reaches the caller.
     */
    public static void copyFile(File source, File destination) throws IOException {
        if (!destination.getParentFile().exists())
            destination.getParentFile().mkdirs();

        if (!destination.exists()) {
            destination.createNewFile();
        }

        FileChannel src = null;
        FileChannel dst = null;

        try {
            src = new FileInputStream(source).getChannel();
            // Opening a FileOutputStream truncates an existing destination, so no old bytes are
            // left after the new content.
            dst = new FileOutputStream(destination).getChannel();
            // Requests every byte from position 0 up to the source's size at the moment of the
            // call.
            dst.transferFrom(src, 0, src.size());
        } finally {
            if (src != null) {
                src.close();
            }
            if (dst != null) {
                dst.close();
            }
        }
    }

    /**
     * Reloads only for the details request code with RESULT_OK, and only once an adapter has been
     * built. With no adapter, the list was empty and nothing is refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UPDATE_INSPECTION_SUBCATEGORY_DETAILS && resultCode == RESULT_OK) {
            if (subCategoryAdapter != null)
                loadChecklistItemsFromDb();
        }
    }
}
