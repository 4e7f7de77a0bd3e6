/*
 * Shows a template's categories as rows in a RecyclerView, where each row can be renamed, deleted,
 * copied, dragged into a new order or tapped to open its tests in AddTestActivity. The updateMode
 * flag picks between writing each change through TemplateDbOperation and only changing the
 * in-memory list. A drag moves through onItemMove, which swaps list entries and records where the
 * drag began and last landed, then through the holder's onItemClear, which compares those
 * positions, rebinds rows and, in update mode, saves the new order in UpdateListAsyncTask. The
 * list is held by reference, so the adapter's adds, removes and swaps change the caller's list
 * object. Several paths cast the context to AddTemplateActivity, so the adapter must be created
 * from that activity.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.AddTemplateActivity;
import com.lorbenex.admin.onsitechecklist.AddTestActivity;
import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.db.TemplateDbOperation;
import com.lorbenex.admin.onsitechecklist.helper.ItemTouchHelperAdapter;
import com.lorbenex.admin.onsitechecklist.helper.ItemTouchHelperViewHolder;
import com.lorbenex.admin.onsitechecklist.helper.OnStartDragListener;
import com.lorbenex.admin.onsitechecklist.models.TemplateCategory;
import com.lorbenex.admin.onsitechecklist.models.TemplateTestCategory;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;

import java.util.ArrayList;
import java.util.Collections;

public class AddTemplateAdapter extends RecyclerView.Adapter<AddTemplateAdapter.MyViewHolder> implements ItemTouchHelperAdapter {
    private Context context;
    private ArrayList<TemplateCategory> templateCategories;
    private LayoutInflater layoutInflater;
    private final OnStartDragListener mDragStartListener;
    /**
     * itemPositionInitially holds the from position of the first move step in a drag, and
     * itemPositionFinal holds the to position of the latest step; for example, dragging row 0 down
     * two slots calls onItemMove(0,1) then onItemMove(1,2), giving 0 and 2.
     */
    private int itemPositionInitially, itemPositionFinal;
    /**
     * Is true between the first onItemMove of a drag and onItemClear, so that only the first step
     * records the starting position.
     */
    private boolean itemMovedFirstTime = false;
    private TemplateDbOperation templateDbOperation;
    /**
     * When true, edits, copies, deletes and reorders are written to the database; when false, only
     * templateCategories is changed.
     */
    private boolean updateMode;
    /**
     * An "edit_template" action shows each row's test count, an "add_template" action hides that
     * line, and any other or empty value leaves it untouched.
     */
    private String templateAction = null;

    public AddTemplateAdapter(Context context, ArrayList<TemplateCategory> templateCategories, String templateAction, boolean updateMode,
                              OnStartDragListener dragListener) {
        this.templateAction = templateAction;
        this.templateCategories = templateCategories;
        this.context = context;
        mDragStartListener = dragListener;
        layoutInflater = LayoutInflater.from(context);
        templateDbOperation = new TemplateDbOperation(context);
        this.updateMode = updateMode;
    }

    /**
     * Replaces the fields without notifying the RecyclerView, so rows are not redrawn until a
     * notify call follows.
     */
    public void setData(ArrayList<TemplateCategory> templateCategories, String templateAction, boolean updateMode) {
        this.templateAction = templateAction;
        this.templateCategories = templateCategories;
        this.updateMode = updateMode;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.layout_add_template_test_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
        String testCategoryText = context.getString(R.string.template_detail_test_category);
        final TemplateCategory templateCategory = templateCategories.get(position);

        viewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(templateCategory.getTitle(), templateCategory, viewHolder);
            }
        });
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(templateCategory);
            }
        });
        viewHolder.ivCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyTemplateCategory(templateCategory);
            }
        });
        // The row number is one-based and comes from the bind position, for example position 2
        // with title "Roof" shows "3. Roof"; this is why onItemClear rebinds after a drag.
        viewHolder.tvCategory.setText((position + 1) + ". " + templateCategory.getTitle());

        if (!TextUtils.isEmpty(templateAction)) {
            if (templateAction.equals("edit_template")) {
                // A missing test count is shown as zero rather than "null".
                if (templateCategory.getTestCount() == null) {
                    viewHolder.tvTest.setText("0 " + testCategoryText);
                } else {
                    viewHolder.tvTest.setText(templateCategory.getTestCount() + " " + testCategoryText);
                }
            } else {
                if (templateAction.equals("add_template")) {
                    viewHolder.tvTest.setVisibility(View.GONE);
                }
            }
        }
        // Pressing the handle starts a drag at ACTION_DOWN, and returning false leaves the touch
        // event unconsumed.
        viewHolder.iv_sort.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(viewHolder);
                }
                return false;
            }
        });
        // Tapping a row opens the test screen for result, passing the template and category ids,
        // the bind-time position and the activity's current template model.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addTestIntent = new Intent(context, AddTestActivity.class);
                addTestIntent.putExtra("template_action", "edit_template");
                addTestIntent.putExtra("template_id", templateCategory.getTemplateId());
                addTestIntent.putExtra("parent_id", templateCategory.getId());
                // This position was captured at bind time; it stays in step with the list because
                // a finished drag triggers a full rebind.
                addTestIntent.putExtra("category_position", position);
                addTestIntent.putExtra("template_model", ((AddTemplateActivity) context).getTemplate());
                if (updateMode)
                    addTestIntent.putExtra("template_update_mode", true);
                else
                    addTestIntent.putExtra("template_update_mode", false);
                addTestIntent.putExtra("template_title", templateCategory.getTitle());
                ((AddTemplateActivity) context).startActivityForResult(addTestIntent, AddTemplateActivity.TEST_CATEGORY_REQUEST_CODE);
            }
        });
        // With only one category there is nothing to reorder, so the drag handle is hidden.
        if (templateCategories.size() == 1) {
            viewHolder.iv_sort.setVisibility(View.GONE);
        } else {
            viewHolder.iv_sort.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return templateCategories.size();
    }

    /**
     * In update mode the database copy runs on a worker thread, and the toast, activity refresh,
     * rebind and scroll are posted to the UI thread only when the context is AddTemplateActivity.
     * Otherwise a new unsaved category is built in memory, for example "Kitchen" becomes "Kitchen
     * Copy".
     */
    private void copyTemplateCategory(final TemplateCategory categoryToCopy) {
        if (updateMode) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    templateDbOperation.copyTemplateCategoryAndTestCategory(categoryToCopy, context);
                    if (context instanceof AddTemplateActivity) {
                        ((AddTemplateActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();
                                ((AddTemplateActivity) context).refreshData();
                                notifyDataSetChanged();
                                ((AddTemplateActivity) context).scrollToBottom();
                            }
                        });
                    }
                }
            });
            thread.start();
        } else {
            TemplateCategory copyCategory = new TemplateCategory();
            // Only test titles carry over, and null entries are skipped; if the source has no
            // tests, the copy's test list is left unset.
            ArrayList<TemplateTestCategory> testCategoryList = categoryToCopy.getCategoryTests();
            if (testCategoryList != null && testCategoryList.size() > 0) {
                ArrayList<TemplateTestCategory> copyTestCategories = new ArrayList<>();
                for (int i = 0; i < testCategoryList.size(); i++) {
                    TemplateTestCategory tempTestCategory = testCategoryList.get(i);
                    if (tempTestCategory != null) {
                        TemplateTestCategory testCategory = new TemplateTestCategory();
                        testCategory.setTitle(tempTestCategory.getTitle());
                        copyTestCategories.add(testCategory);
                    }
                }
                copyCategory.setCategoryTests(copyTestCategories);
            }
            copyCategory.setTitle(categoryToCopy.getTitle() + " Copy");
            // The copy is appended at the end, then every row is rebound and the activity scrolls
            // to the bottom to show it.
            templateCategories.add(copyCategory);
            notifyDataSetChanged();
            ((AddTemplateActivity) context).scrollToBottom();
        }
    }

    /**
     * Opens a dialog prefilled with the current title. On Done the input is trimmed, and blank
     * input only shows a toast. In update mode the title and updated time are saved to the
     * database on the UI thread, and the activity then reloads and refreshes its categories.
     * Otherwise only the model changes and all rows are rebound.
     */
    private void showEditDialog(String title, TemplateCategory templateCategory, MyViewHolder viewHolder) {
        final MyViewHolder finalViewHolder = viewHolder;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final View dialogView = layoutInflater.inflate(R.layout.layout_edit_dialog, null);
        builder.setView(dialogView);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        tvTitle.setText("Edit Category");
        final EditText etEdit = dialogView.findViewById(R.id.et_edit);
        etEdit.setText(title);
        AppUtility.setCursorPosition(etEdit, title);
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(etEdit.getText().toString().trim())) {
                    if (updateMode) {
                        templateCategory.setTitle(etEdit.getText().toString().trim());
                        // The row text is set to the bare title here, without its number prefix,
                        // until the row is bound again.
                        finalViewHolder.tvCategory.setText(etEdit.getText().toString().trim());
                        templateCategory.setUpdatedAt(AppUtility.getCurrentDateTime());
                        templateDbOperation.updateTemplateCategory(templateCategory);
                        ((AddTemplateActivity) context).getTemplateEditCategoriesFromDb();
                        ((AddTemplateActivity) context).refreshTemplateCategories();
                    } else {
                        templateCategory.setTitle(etEdit.getText().toString().trim());
                        finalViewHolder.tvCategory.setText(etEdit.getText().toString().trim());
                        notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(context, "Please enter category name.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // builder.show() returns the dialog already shown; its buttons can only be fetched after
        // it is shown, which is why the colors are applied here.
        AlertDialog dialog = builder.show();
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
            dialog.show();
        }
    }

    /**
     * Asks for confirmation; Yes deletes the category, and No has an empty handler, so the dialog
     * only closes.
     */
    private void showDeleteDialog(final TemplateCategory templateCategory) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.delet_template_category));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteCategoryAndTestCategory(templateCategory);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.show();
        if (dialog != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(R.color.colorPrimary));
            dialog.show();
        }
    }

    /**
     * In update mode a worker thread loads this category's tests, deletes each one by id, then
     * deletes the category row. The in-memory removal below runs at once on the calling thread
     * without waiting for that thread. The rebind and the activity's hint update are posted to the
     * UI thread.
     */
    private void deleteCategoryAndTestCategory(final TemplateCategory templateCategory) {
        if (updateMode) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ArrayList<TemplateTestCategory> testCategories = templateDbOperation.getAllTestCategories(templateCategory.getTemplateId(), templateCategory.getId() + "");
                    if (testCategories != null && testCategories.size() > 0) {
                        for (int i = 0; i < testCategories.size(); i++) {
                            TemplateTestCategory testCategory = testCategories.get(i);
                            if (testCategory != null && !TextUtils.isEmpty(testCategory.getId() + "")) {
                                templateDbOperation.deleteTest(testCategory.getId() + "");
                            }
                        }
                    }
                    templateDbOperation.deleteSingleTemplateCategory(templateCategory.getTemplateId() + "", templateCategory.getId() + "");
                }
            });
            thread.start();
        }
        if (templateCategories != null && templateCategories.size() > 0) {
            // Removes the object bound to the row, matched through equals, not by position.
            templateCategories.remove(templateCategory);
            ((AddTemplateActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                    ((AddTemplateActivity) context).displayAddCategoryHint();
                }
            });
        }
    }

    /**
     * The touch helper calls this once for each slot the dragged row passes, so a long drag is a
     * chain of adjacent swaps; returning true accepts each step.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (!itemMovedFirstTime) {
            itemPositionInitially = fromPosition;
            itemMovedFirstTime = true;
        }
        itemPositionFinal = toPosition;
        Log.d("orderby: ", "from position" + fromPosition);
        Log.d("orderby: ", "from toPosition" + toPosition);
        // Equal positions need no swap or animation.
        if (fromPosition != toPosition) {
            Collections.swap(templateCategories, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    /**
     * Ids equal positions, so an id follows the slot rather than the category in it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row views, and receives the drag helper's select and clear callbacks for its row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        private ImageView ivEdit, ivDelete, iv_sort;
        private ImageView ivCopy;
        private TextView tvCategory;
        private TextView tvTest;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivEdit = itemView.findViewById(R.id.iv_edit);
            ivCopy = itemView.findViewById(R.id.iv_copy);
            ivDelete = itemView.findViewById(R.id.iv_delete);
            tvCategory = itemView.findViewById(R.id.tv_category);
            tvTest = itemView.findViewById(R.id.tv_test_category);
            iv_sort = itemView.findViewById(R.id.iv_sort);
        }

        /**
         * Nothing changes when a row is picked up for dragging.
         */
        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {
            // Every drag end resets the first-move flag. Only a drag that ended somewhere other
            // than its start rebinds every row so numbers and captured positions follow the new
            // order, and, in update mode, saves the sequence.
            itemMovedFirstTime = false;
            if (itemPositionInitially != itemPositionFinal) {
                notifyDataSetChanged();
                if (updateMode) {
                    new UpdateListAsyncTask().execute();
                }
            }
        }

        /**
         * Saves the current list order after a drag. A non-cancelable progress dialog is shown
         * first, then every category's sequence is written on a background thread, and the dialog
         * is closed when the work is done.
         */
        private class UpdateListAsyncTask extends AsyncTask<Void, Void, Void> {
            private ProgressDialog progressDialog;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new ProgressDialog(context);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // Each category's sequence is its one-based index in the list, for example an
                // order of [B, A, C] saves B as 1, A as 2 and C as 3.
                if (templateCategories != null && templateCategories.size() > 0) {
                    for (int i = 0; i < templateCategories.size(); i++) {
                        TemplateCategory tempCategory = templateCategories.get(i);
                        // Creates a new database helper if the field has been set to null.
                        if (templateDbOperation == null) {
                            templateDbOperation = new TemplateDbOperation(context);
                        }
                        templateDbOperation.updateCategorySequence(tempCategory, i + 1);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The dialog is dismissed only if it is still showing.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
