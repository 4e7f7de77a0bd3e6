/*
 * Lets the user create or edit one action attached to a checklist item of an inspection, and
 * delete an existing one. Intent extras set the inspection, item and parent ids; when an action
 * model is also passed, the screen switches to edit mode and prefills the form. The assignee and
 * due date are picked through dialogs and kept in fields, while name, comment and completion state
 * are read from the views at save time. Leaving by back or the toolbar up arrow saves the form
 * through InspectionDbOperation on a background thread, inserting or updating by mode, and then
 * finishes the activity.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItemAction;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click listener for the assignee, due date and delete views and as the date
 * picker's callback, so those events all land in onClick and onDateSet.
 */
public class AddNewActionActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private Toolbar toolbar;
    private SettingPreference settingPreference;
    private InspectionDbOperation inspectionDbOperation;
    /**
     * Read from the intent in initView with a default of 0. It is held as a long but cast to int
     * when written into the model and passed to delete.
     */
    private long inspectionID;
    private int checkListItemID, inspectionItemParentID;
    /**
     * True when an existing action was passed in. It decides the title, whether the delete button
     * shows, update versus insert, and whether updatedAt or createdAt is stamped.
     */
    private boolean isUpdate = false;
    /**
     * Set on the first save request so that repeated back or up presses cannot start a second save
     * thread before finish takes effect.
     */
    private boolean isSaving = false;
    /**
     * assigneeName and dueDate are the values actually saved. They change only through the pickers
     * or the prefill, not by typing in the fields. inspectionDate is the value that onDateSet
     * checks picked due dates against.
     */
    private String dueDate, assigneeName, inspectionDate;
    private EditText etActionName, etComment;
    private AutoCompleteTextView tvAssignee, tvDueDate;
    private SwitchCompat switchActionCompleted;
    /**
     * The action being edited, or null for a new one. Its id is reused for both update and delete.
     */
    private InspectionChecklistItemAction mItemAction;
    private AppCompatButton btnDeleteAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_action);
        AppUtility.checkScreenOrientation(this);
        initView();
        // Must run after initView, because this lookup needs the inspectionID that initView reads
        // from the intent.
        getInspectionDateFromDatabase();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through SettingPreference.onAttach before the activity
        // attaches it, so resources loaded afterwards come from the returned context.
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    private void getInspectionDateFromDatabase() {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(this);

        // The stored inspection date is converted to the app's format so that
        // AppUtility.checkDueDates can compare it with picked due dates.
        inspectionDate = AppUtility.convertDatabaseDateFormatToAppDateFormat(inspectionDbOperation.getInspectionDate(inspectionID + ""));
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        settingPreference = new SettingPreference(AddNewActionActivity.this);
        // Missing extras fall back to 0 for the ids and to null for the model.
        inspectionID = getIntent().getLongExtra("inspection_id", 0);
        checkListItemID = getIntent().getIntExtra("check_list_item_id", 0);
        mItemAction = (InspectionChecklistItemAction) getIntent().getSerializableExtra("item_action_model");
        inspectionItemParentID = getIntent().getIntExtra("inspection_item_parent_id", 0);
        etActionName = findViewById(R.id.etActionName);
        etComment = findViewById(R.id.etComment);

        tvAssignee = findViewById(R.id.tvAssignee);
        if (settingPreference != null) {
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())) {
                // The hint uses the custom assignee label from settings when one is set, and
                // otherwise the default select-assignee text.
                tvAssignee.setHint(getString(R.string.select) + settingPreference.getAssigneeLabel());
            } else {
                tvAssignee.setHint(R.string.select_assignee_);
            }
        }
        tvAssignee.setOnClickListener(this);

        tvDueDate = findViewById(R.id.tvDueDate);
        tvDueDate.setOnClickListener(this);

        switchActionCompleted = findViewById(R.id.switchActionCompleted);

        btnDeleteAction = findViewById(R.id.btnDeleteAction);
        btnDeleteAction.setOnClickListener(this);

        // A passed model means edit mode: the form is filled from it and deletion is offered.
        // Otherwise the delete button is hidden, since nothing stored exists to remove.
        if (mItemAction != null) {
            isUpdate = true;
            setItemActionData(mItemAction);
            btnDeleteAction.setVisibility(View.VISIBLE);
        } else {
            isUpdate = false;
            btnDeleteAction.setVisibility(View.GONE);
        }

        // set typeface font
        Typeface typeface = ResourcesCompat.getFont(AddNewActionActivity.this, R.font.roboto_font_family_regular);
        switchActionCompleted.setTypeface(typeface);
        setUpToolbar();
    }

    private void setItemActionData(InspectionChecklistItemAction itemAction) {
        // set action name
        if (!TextUtils.isEmpty(itemAction.getActionTitle())) {
            etActionName.setText(itemAction.getActionTitle());
            AppUtility.setCursorPosition(etActionName, itemAction.getActionTitle());
        } else {
            etActionName.setText("");
        }

        // set assignee name
        assigneeName = itemAction.getAssigneName();
        if (!TextUtils.isEmpty(assigneeName)) {
            // Unassigned is the placeholder that prepareItemActionModel writes for an empty
            // assignee. It is shown blank so the hint appears, and the match ignores case.
            if (assigneeName.equalsIgnoreCase("Unassigned")) {
                tvAssignee.setText("");
            } else {
                tvAssignee.setText(assigneeName);
            }

        } else {
            tvAssignee.setText(assigneeName);
        }

        // set due date
        dueDate = itemAction.getDueDate();
        if (!TextUtils.isEmpty(dueDate)) {
            // No Due Date is likewise the placeholder written for an empty due date, and it is
            // shown blank.
            if (dueDate.equalsIgnoreCase("No Due Date")) {
                tvDueDate.setText("");
            } else {
                tvDueDate.setText(dueDate);
            }

        } else {
            tvDueDate.setText("");
        }

        // set comment
        if (!TextUtils.isEmpty(itemAction.getActionComment())) {
            etComment.setText(itemAction.getActionComment());
            AppUtility.setCursorPosition(etComment, itemAction.getActionComment());
        } else {
            etComment.setText("");
        }

        // set is action completed or not
        if (itemAction.getIsCompleted()) {
            switchActionCompleted.setChecked(true);
        } else {
            switchActionCompleted.setChecked(false);
        }
    }

    private void setUpToolbar() {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (isUpdate) {
                actionBar.setTitle(getString(R.string.edit_action_title));
            } else {
                actionBar.setTitle(getString(R.string.add_new_action_title));
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        AppUtility.hideKeyboard(this);
        addNewActionInDatabase();
        return true;
    }

    @Override
    public void onBackPressed() {
        addNewActionInDatabase();
    }

    private void addNewActionInDatabase() {
        // A second request while a save is in flight returns here, which prevents a duplicate
        // insert.
        if (isSaving)
            return;
        isSaving = true;
        // Database work runs off the main thread, and finish is posted back to the UI thread once
        // the write returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (inspectionDbOperation == null)
                    inspectionDbOperation = new InspectionDbOperation(AddNewActionActivity.this);

                InspectionChecklistItemAction checklistItemAction = prepareItemActionModel();

                // Edit mode updates the row by the id copied from mItemAction; new mode inserts a
                // fresh row.
                if (isUpdate) {
                    inspectionDbOperation.updateItemAction(checklistItemAction);
                } else {
                    inspectionDbOperation.addInspectionCheckListItemAction(checklistItemAction);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();
    }

    private InspectionChecklistItemAction prepareItemActionModel() {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(this);

        InspectionChecklistItemAction checklistItemAction = new InspectionChecklistItemAction();
        checklistItemAction.setInspectionId((int) inspectionID);
        checklistItemAction.setInspectionItemId(checkListItemID);

        // A blank name gets a generated title: the action string resource plus one more than the
        // current count of actions for this item. With 2 existing actions, the new title ends in
        // 3.
        if (TextUtils.isEmpty(etActionName.getText().toString().trim())) {
            int actionCount = inspectionDbOperation.getItemActionCount(inspectionID + "", checkListItemID + "");
            checklistItemAction.setActionTitle(getString(R.string.action) + " " + (actionCount + 1));
        } else {
            checklistItemAction.setActionTitle(etActionName.getText().toString().trim());
        }

        // An empty assignee or due date is stored as the placeholder Unassigned or No Due Date,
        // which setItemActionData turns back into blank fields.
        if (!TextUtils.isEmpty(assigneeName)) {
            checklistItemAction.setAssigneName(assigneeName);
        } else {
            checklistItemAction.setAssigneName("Unassigned");
        }

        if (!TextUtils.isEmpty(dueDate)) {
            checklistItemAction.setDueDate(dueDate);
        } else {
            checklistItemAction.setDueDate("No Due Date");
        }

        checklistItemAction.setIsCompleted(switchActionCompleted.isChecked());
        checklistItemAction.setActionComment(etComment.getText().toString().trim());
        checklistItemAction.setInspectionItemParentId(inspectionItemParentID);
        // Every saved action is marked not deleted; removal goes through deleteItemAction instead.
        checklistItemAction.setIsDeleted(false);

        // Only one timestamp is set per save: updatedAt for edits and createdAt for new actions.
        if (isUpdate) {
            // Get current date time
            checklistItemAction.setUpdatedAt(AppUtility.getCurrentDateTime());
            checklistItemAction.setId(mItemAction.getId());
        } else {
            // Get current date time
            checklistItemAction.setCreatedAt(AppUtility.getCurrentDateTime());
        }

        return checklistItemAction;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAssignee:
                showAssigneePicker();
                break;

            case R.id.tvDueDate:
                showDatePickerDialog();
                break;

            // Reachable only in edit mode, since the delete button is GONE otherwise and cannot
            // receive clicks.
            case R.id.btnDeleteAction:
                showDeleteDialog();
        }
    }

    private void showDeleteDialog() {
        // set typeface font
        Typeface typeface = ResourcesCompat.getFont(AddNewActionActivity.this, R.font.roboto_font_family_regular);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppUtility.getAlertDialogTitle(typeface, getString(R.string.warning)));
        builder.setMessage(getString(R.string.delete_item_action_message));

        // Deletion happens only after the user confirms; the cancel button just closes the dialog.
        builder.setPositiveButton(getString(R.string.delete_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteItemAction();
            }
        });

        builder.setNegativeButton(getString(R.string.cancel_button), null);

        AlertDialog dialog = builder.show();
        // Button colours are applied after show because getButton returns the dialog's buttons
        // only once the dialog has been shown.
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(AddNewActionActivity.this, R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(AddNewActionActivity.this, R.color.colorPrimary));
            dialog.show();
        }
    }

    private void deleteItemAction() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Inspection data operation class initialization
                if (inspectionDbOperation == null)
                    inspectionDbOperation = new InspectionDbOperation(AddNewActionActivity.this);

                // Removes the action by its stored id together with the item and inspection ids,
                // then finishes the screen without going through the save path.
                inspectionDbOperation.deleteItemAction(mItemAction.getId(), checkListItemID, (int) inspectionID);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * The picker opens on today's date, and the chosen date arrives in onDateSet.
     */
    private void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = DatePickerDialog.newInstance(this, year, month, day);
        dpd.setAccentColor(ContextCompat.getColor(AddNewActionActivity.this, R.color.colorPrimary));
        dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    private void showAssigneePicker() {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(this);

        // Only names listed for this inspection can be picked. If there are none, a toast is shown
        // and no dialog opens.
        ArrayList<String> assignees = inspectionDbOperation.getInspectionAssigneeNameList(inspectionID + "");
        if (assignees != null && assignees.size() > 0) {
            showAssigneeDialog(assignees, assigneeName);
        } else {
            Toast.makeText(this, R.string.no_assigee_found, Toast.LENGTH_SHORT).show();
        }
    }

    private void showAssigneeDialog(final ArrayList<String> assignees, String assigneeName) {
        // set typeface font
        Typeface typeface = ResourcesCompat.getFont(AddNewActionActivity.this, R.font.roboto_font_family_regular);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog title uses the same custom assignee label as the field hint when settings
        // provide one.
        if (settingPreference != null) {
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())) {
                builder.setTitle(AppUtility.getAlertDialogTitle(typeface, "Select " + settingPreference.getAssigneeLabel()));
            } else {
                builder.setTitle(AppUtility.getAlertDialogTitle(typeface, getString(R.string.select_assignee_title)));
            }
        }

        builder.setCancelable(true);

        String[] itemsArray = assignees.toArray(new String[assignees.size()]);
        // The current assignee is preselected by its position in the list; if the name is not in
        // the list, indexOf gives -1 and nothing is preselected. With no current assignee the
        // first entry is preselected, though nothing is stored until a row is tapped.
        if (!TextUtils.isEmpty(assigneeName)) {
            builder.setSingleChoiceItems(itemsArray, assignees.indexOf(assigneeName), null);
        } else {
            builder.setSingleChoiceItems(itemsArray, 0, null);
        }

        final AlertDialog alertDialog = builder.show();
        alertDialog.show();
        // The item click listener is attached to the shown dialog's list, so a single tap both
        // records the assignee and closes the dialog without an OK button.
        alertDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The name comes from the checked position; in a single-choice list the tapped row
                // is already checked when this listener runs.
                int checkedPosition = alertDialog.getListView().getCheckedItemPosition();
                AddNewActionActivity.this.assigneeName = assignees.get(checkedPosition);
                tvAssignee.setText(AddNewActionActivity.this.assigneeName);
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so 1 is added before padding. Month index 2 and day 5 give
        // YYYY-03-05.
        String monthStr = (monthOfYear + 1) + "";
        monthStr = padToTwoDigits(monthStr);
        String dayStr = padToTwoDigits(dayOfMonth + "");

        String date = year + "-" + monthStr + "-" + dayStr;

        // check due date, passed date is okay or not
        boolean isDateValid = AppUtility.checkDueDates(date, inspectionDate);
        if (isDateValid) {
            tvDueDate.setText(date);
            dueDate = date;
        } else {
            Toast.makeText(this, R.string.due_date_should_not_be_less_then_from_inspection_date, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prefixes a zero to one-character values, so 7 becomes 07 while 12 stays 12.
     */
    String padToTwoDigits(String value) {
        return value.length() == 1 ? "0" + value : value;
    }
}
