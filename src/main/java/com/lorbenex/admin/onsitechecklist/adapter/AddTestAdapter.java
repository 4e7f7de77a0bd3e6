/*
 * Shows the tests of one template category as a reorderable list for AddTestActivity, numbering
 * each row from the activity's category position and letting the user edit, copy, delete and drag
 * rows. Every row action changes the shared templateSubCategories list in place and, only when
 * updateMode is true, also writes the change through a TemplateDbOperation created on first use.
 * Dragging runs through the ItemTouchHelperAdapter callbacks: onItemMove swaps entries as the row
 * passes others, then the holder's onItemClear refreshes all rows and, in updateMode, rewrites
 * every row's sequence on a background task. The Activity passed in must be an AddTestActivity,
 * because the adapter casts it to ask for the category position, scrolling and the empty-list
 * hint.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.AddTestActivity;
import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.db.TemplateDbOperation;
import com.lorbenex.admin.onsitechecklist.helper.ItemTouchHelperAdapter;
import com.lorbenex.admin.onsitechecklist.helper.ItemTouchHelperViewHolder;
import com.lorbenex.admin.onsitechecklist.helper.OnStartDragListener;
import com.lorbenex.admin.onsitechecklist.models.TemplateTestCategory;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This <code>AddTestAdapter</code> is a custom recycler view adapter to show
 * list of test of template
 */

public class AddTestAdapter extends RecyclerView.Adapter<AddTestAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Position where the current drag began; it is recorded only on the first onItemMove of a
     * drag, as guarded by itemMovedFirstTime.
     */
    private int itemPositionInitially;
    /**
     * Target of the latest onItemMove; onItemClear compares it with itemPositionInitially to tell
     * whether the drag changed the order at all.
     */
    private int itemPositionFinal;
    /**
     * The list shown and edited in place; copies, deletes and swaps all act on this same object
     * that the caller passed in.
     */
    private ArrayList<TemplateTestCategory> templateSubCategories = null;
    private Activity mActivity;
    private LayoutInflater layoutInflater;
    /**
     * Selects which row icons show: "template_details" hides all four, "edit_template" shows them;
     * any other value, or an empty one, leaves visibility untouched.
     */
    private String templateAction = null;
    /**
     * Stays null until an action in updateMode needs the database, so it is never created when
     * updateMode is false.
     */
    private TemplateDbOperation templateDbOperation;
    /**
     * True from the first onItemMove of a drag until onItemClear, so each drag records its start
     * position only once.
     */
    private boolean itemMovedFirstTime = false;
    private final OnStartDragListener mDragStartListener;
    /**
     * When true, edits, copies, deletes and reorders are also saved through templateDbOperation;
     * when false only the in-memory list changes.
     */
    private boolean updateMode;
    /**
     * Id, as a string, of the row last deleted in updateMode; it is what deleteTest receives.
     */
    private String testId;

    public AddTestAdapter(Activity mActivity, ArrayList<TemplateTestCategory> templateSubCategories, String templateAction,
                          OnStartDragListener mDragStartListener, boolean updateMode) {
        this.templateAction = templateAction;
        this.templateSubCategories = templateSubCategories;
        this.mActivity = mActivity;
        this.mDragStartListener = mDragStartListener;
        layoutInflater = LayoutInflater.from(mActivity);
        this.updateMode = updateMode;
    }

    /**
     * Replaces the list, action and mode without calling notifyDataSetChanged, so rows keep their
     * old binding until a refresh is requested.
     */
    public void setData(ArrayList<TemplateTestCategory> templateSubCategories, String templateAction, boolean updateMode) {
        this.templateAction = templateAction;
        this.templateSubCategories = templateSubCategories;
        this.updateMode = updateMode;
    }

    @Override
    public AddTestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_add_test_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Binds the title and number, applies the action-specific icon visibility and installs fresh
     * edit, delete, copy and drag handlers that capture this row's item and holder.
     */
    @Override
    public void onBindViewHolder(AddTestAdapter.ViewHolder holder, final int position) {
        final TemplateTestCategory templateTestCategory = templateSubCategories.get(position);
        final ViewHolder finalViewHolder = holder;
        holder.tvUnitesTest.setText(templateTestCategory.getTitle());
        if (!TextUtils.isEmpty(templateAction)) {
            if (templateAction.equals("template_details")) {
                holder.ivCopy.setVisibility(View.GONE);
                holder.ivEdit.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.GONE);
                holder.ivMenu.setVisibility(View.GONE);
            } else if (templateAction.equals("edit_template")) {
                holder.ivCopy.setVisibility(View.VISIBLE);
                holder.ivEdit.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.VISIBLE);
                // With a single row there is nothing to reorder, so the drag handle is hidden.
                if (templateSubCategories.size() == 1) {
                    holder.ivMenu.setVisibility(View.GONE);
                } else {
                    holder.ivMenu.setVisibility(View.VISIBLE);
                }
            }
        }

        // The number is category.row, both one-based: category position 2 and row position 0 show
        // "3.1".
        int mainCategoryPosition = ((AddTestActivity) mActivity).getCategoryPosition();
        holder.tvUnitesNo.setText(((mainCategoryPosition + 1) + "." + (position + 1)));

        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(templateTestCategory, finalViewHolder);
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(templateTestCategory);
            }
        });
        holder.ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In updateMode the copy is inserted first so it gets a database id; it keeps the
                // source's parent, template, status and updatedAt but gets a fresh createdAt.
                if (updateMode) {
                    if (templateDbOperation == null)
                        templateDbOperation = new TemplateDbOperation(mActivity);
                    TemplateTestCategory templateTestCategoryCopy = new TemplateTestCategory();
                    templateTestCategoryCopy.setIsDeleted(false);
                    templateTestCategoryCopy.setCreatedAt(AppUtility.getCurrentDateTime());
                    templateTestCategoryCopy.setParentId(templateTestCategory.getParentId());
                    templateTestCategoryCopy.setTemplateId(templateTestCategory.getTemplateId());
                    templateTestCategoryCopy.setTestStatus(templateTestCategory.getTestStatus());
                    templateTestCategoryCopy.setUpdatedAt(templateTestCategory.getUpdatedAt());
                    templateTestCategoryCopy.setTitle(templateTestCategory.getTitle() + " Copy");
                    long id = templateDbOperation.addTemplateTestCategory(templateTestCategoryCopy);
                    // The long row id returned by addTemplateTestCategory is narrowed to int to
                    // fit the model.
                    templateTestCategoryCopy.setId((int) id);
                    templateSubCategories.add(templateTestCategoryCopy);
                    notifyDataSetChanged();
                    ((AddTestActivity) mActivity).scrollToBottom(templateSubCategories);
                } else {
                    // Without updateMode the copy carries only the title, so "Wiring" becomes
                    // "Wiring Copy", and it is appended to the end of the list.
                    TemplateTestCategory templateTestCategoryNew = new TemplateTestCategory();
                    templateTestCategoryNew.setTitle(templateTestCategory.getTitle() + " Copy");
                    templateSubCategories.add(templateTestCategoryNew);
                    notifyDataSetChanged();
                    ((AddTestActivity) mActivity).scrollToBottom(templateSubCategories);
                }

            }
        });
        holder.ivMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The drag starts as soon as the handle is pressed; returning false leaves the
                // touch event unconsumed.
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(finalViewHolder);
                }
                return false;
            }
        });
    }


    @Override
    public int getItemCount() {
        return templateSubCategories.size();
    }


    /**
     * Each call swaps only the two positions given, so a drag reported as 0→1 then 1→2 leaves the
     * dragged row at 2 and shifts the other two up by one.
     */
    @Override
    public boolean onItemMove(final int from, final int toPosition) {

        if (!itemMovedFirstTime) {
            itemPositionInitially = from;
            itemMovedFirstTime = true;
        }
        itemPositionFinal = toPosition;
        Log.d("orderby: ", "from position" + from);
        Log.d("orderby: ", "from toPosition" + toPosition);

        // A move onto the same position changes nothing in the list, but it is still recorded as
        // the final position and still returns true.
        if (from != toPosition) {
            Collections.swap(templateSubCategories, from, toPosition);
            notifyItemMoved(from, toPosition);

        }
        return true;
    }


    /**
     * Holds one row's views; being an inner class it also receives the drag callbacks and reads
     * and writes the adapter's drag state.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private TextView tvUnitesNo;
        private TextView tvUnitesTest;
        private ImageView ivEdit;
        private ImageView ivDelete;
        private ImageView ivCopy;
        private ImageView ivMenu;

        public ViewHolder(View view) {
            super(view);

            tvUnitesNo = view.findViewById(R.id.tv_unites_no);
            tvUnitesTest = view.findViewById(R.id.tv_unites_test);
            ivEdit = view.findViewById(R.id.iv_edit);
            ivCopy = view.findViewById(R.id.iv_copy);
            ivDelete = view.findViewById(R.id.iv_delete);
            ivMenu = view.findViewById(R.id.iv_menu);


        }

        @Override
        public void onItemSelected() {

        }

        /**
         * Ends a drag: clears the start flag for the next drag and, if the row ended somewhere
         * other than where it began, rebinds all rows so their numbers follow the new order and,
         * in updateMode, saves that order.
         */
        @Override
        public void onItemClear() {
            itemMovedFirstTime = false;
            if (itemPositionInitially != itemPositionFinal) {
                notifyDataSetChanged();
                if (updateMode) {
                    new UpdateListAsyncTask().execute();
                }
            }
        }

        /**
         * Writes each row's one-based index as its sequence, in current list order, while a
         * non-cancelable progress dialog covers the screen.
         */
        private class UpdateListAsyncTask extends AsyncTask<Void, Void, Void> {
            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(mActivity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (AddTestAdapter.this.templateSubCategories != null && AddTestAdapter.this.templateSubCategories.size() > 0) {
                    // Index 0 is stored as sequence 1, index 1 as 2, and so on, so the stored
                    // order matches the list after the drag.
                    for (int i = 0; i < AddTestAdapter.this.templateSubCategories.size(); i++) {
                        TemplateTestCategory templateTestCategory = AddTestAdapter.this.templateSubCategories.get(i);
                        if (AddTestAdapter.this.templateDbOperation == null)
                            AddTestAdapter.this.templateDbOperation = new TemplateDbOperation(mActivity);
                        AddTestAdapter.this.templateDbOperation.updateTestCategorySequence(templateTestCategory, (i + 1));
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Only a dialog that is still showing is dismissed.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Opens a dialog prefilled with the title; Done with non-blank text sets the trimmed text on
     * the model and the row and saves it in updateMode, while blank text only shows a toast and
     * changes nothing.
     */
    private void showEditDialog(final TemplateTestCategory templateTestCategory, final ViewHolder finalViewHolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View mainView = layoutInflater.inflate(R.layout.layout_edit_dialog, null);
        builder.setView(mainView);
        final EditText etEdit = mainView.findViewById(R.id.et_edit);
        etEdit.setText(templateTestCategory.getTitle());
        TextView tvTitle = mainView.findViewById(R.id.tvTitle);
        tvTitle.setText("Edit Test");
        AppUtility.setCursorPosition(etEdit, templateTestCategory.getTitle());
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                // Input "  Roof  " is stored as "Roof"; input of only spaces counts as empty.
                if (!TextUtils.isEmpty(etEdit.getText().toString().trim())) {
                    templateTestCategory.setTitle(etEdit.getText().toString().trim());
                    finalViewHolder.tvUnitesTest.setText(etEdit.getText().toString().trim());
                    if (updateMode) {
                        if (templateDbOperation == null)
                            templateDbOperation = new TemplateDbOperation(mActivity);
                        templateDbOperation.updateTemplateSubCategory(templateTestCategory);
                    }
                    notifyDataSetChanged();
                }else {
                    Toast.makeText(mActivity,R.string.please_enter_text,Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog dialog = builder.create();
        if (dialog != null)
            dialog.show();
        // The buttons are tinted after show(), and each is null-checked before use.
        Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            positiveButton.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
        }
        Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            negativeButton.setTextColor(mActivity.getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Asks for confirmation; Yes deletes the row by its id in updateMode, then removes that item
     * from the list, asks the activity to update its empty-list hint and refreshes.
     */
    private void showDeleteDialog(final TemplateTestCategory templateTestCategory) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(mActivity.getString(R.string.delete_sub_category_message));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                if (updateMode) {
                    AddTestAdapter.this.testId = templateTestCategory.getId().toString();
                    if (AddTestAdapter.this.templateDbOperation == null)
                        AddTestAdapter.this.templateDbOperation = new TemplateDbOperation(mActivity);
                    (AddTestAdapter.this.templateDbOperation).deleteTest(testId);
                }
                // An empty list has nothing to remove, so the hint update and refresh are skipped.
                if (templateSubCategories != null && templateSubCategories.size() > 0) {
                    templateSubCategories.remove(templateTestCategory);
                    ((AddTestActivity) mActivity).displayAddTestCategoryHint(templateSubCategories);
                    notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.show();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mActivity, R.color.colorPrimary));
            dialog.show();
        }
    }

    /**
     * Ids are positions, so an id follows the slot rather than the item when rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
