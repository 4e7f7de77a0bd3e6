/*
 * Shows the checklist items of one category as rows in a BaseAdapter list. Each row has a number,
 * a title and a three-way Pass/Fail/N/A radio group. getView reuses rows through a ViewHolder kept
 * in the view tag and sets the radio state from each item's status. It then attaches a listener
 * that, on a user tap, writes the new status into the in-memory item and into the database through
 * updateCheckListStatus. The adapter keeps a reference to the caller's list, so status changes
 * made here are visible to the caller.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import java.util.ArrayList;

public class InspectionSubCategoryAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Zero-based index of the category this list belongs to; it is used only to build the row
     * number prefix.
     */
    private int categoryCurrentPosition;
    private InspectionDbOperation inspectionDbOperation;
    /**
     * Kept as a long but cast to int when the status is written, so an id outside the int range
     * would be truncated.
     */
    private long inspectionID;
    private SettingPreference settingPreference;

    /**
     * Must be non-null before the list asks for getCount, because no null check guards size() or
     * get().
     */
    private ArrayList<InspectionChecklistItem> subCategoryList = null;

    public InspectionSubCategoryAdapter(Context context, ArrayList<InspectionChecklistItem> subCategoryListData,int categoryCurrentPosition,long inspectionID) {
        this.subCategoryList = subCategoryListData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.categoryCurrentPosition = categoryCurrentPosition;
        this.inspectionDbOperation = new InspectionDbOperation(context);
        this.inspectionID = inspectionID;
        settingPreference = new SettingPreference(context);
    }

    @Override
    public int getCount() {
        return subCategoryList.size();
    }

    @Override
    public InspectionChecklistItem getItem(int position) {
        return subCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated only when the list has none to recycle; otherwise the ViewHolder
        // stored in the recycled row's tag is reused, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_category_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The font is looked up on every bind and applied to all three buttons.
        Typeface typeface  =  ResourcesCompat.getFont(context, R.font.roboto_font_family_regular);
        viewHolder.rbNa.setTypeface(typeface);
        viewHolder.rbPass.setTypeface(typeface);
        viewHolder.rbFail.setTypeface(typeface);

        final InspectionChecklistItem checklistItem = subCategoryList.get(position);
        // The number is the one-based category index, a dot, then the one-based row index; for
        // example, category position 2 and row position 0 give "3.1".
        viewHolder.tvUnitesNo.setText((categoryCurrentPosition+1)+"."+(position+1));
        viewHolder.tvUnitesTest.setText(checklistItem.getInspectionTitle());

        // A status of zero or less counts as unanswered and clears the group, so a recycled row
        // does not keep the previous item's check.
        if (checklistItem.getStatus() > 0) {
            if (checklistItem.getStatus() == AppConstants.PASS) {
                viewHolder.rbNa.setChecked(false);
                viewHolder.rbPass.setChecked(true);
                viewHolder.rbFail.setChecked(false);
            } else if (checklistItem.getStatus() == AppConstants.FAIL) {
                viewHolder.rbNa.setChecked(false);
                viewHolder.rbPass.setChecked(false);
                viewHolder.rbFail.setChecked(true);
            } else if (checklistItem.getStatus() == AppConstants.N_A) {
                viewHolder.rbNa.setChecked(true);
                viewHolder.rbPass.setChecked(false);
                viewHolder.rbFail.setChecked(false);
            }
        } else {
            viewHolder.radioGroup.clearCheck();
        }

        // Only user taps (pressed buttons) update the status, not programmatic checks
        viewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener is replaced only after the setChecked calls above. While those
                // calls run, the old listener, tied to whatever item the recycled row showed
                // before, is still attached. The isPressed guard stops those programmatic changes
                // from being written to that older item.
                switch (checkedId) {
                    case R.id.rb_pass:
                        if (viewHolder.rbPass.isPressed()) {
                            checklistItem.setStatus(AppConstants.PASS);
                            // The item gets the AppConstants value and the database gets the
                            // literal codes 1, 2 and 3. Setting the item first means a later
                            // rebind of this row shows the new choice without reloading the list.
                            updateCheckListStatus(1, checklistItem);
                        }
                        break;
                    case R.id.rb_fail:
                        if (viewHolder.rbFail.isPressed()) {
                            checklistItem.setStatus(AppConstants.FAIL);
                            updateCheckListStatus(2, checklistItem);
                        }
                        break;
                    case R.id.rb_na:
                        if (viewHolder.rbNa.isPressed()) {
                            checklistItem.setStatus(AppConstants.N_A);
                            updateCheckListStatus(3, checklistItem);
                        }
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Recreates the database helper if it has become null, then updates the row matching the
     * item's id within this inspection.
     */
    private void updateCheckListStatus(int status,InspectionChecklistItem checklistItem) {
        if(inspectionDbOperation==null){
            inspectionDbOperation = new InspectionDbOperation(context);
        }
        inspectionDbOperation.updateCheckListItemStatusCategory(checklistItem.getId(),status,(int)inspectionID);
    }

    /**
     * An inner, non-static class, so it can read the adapter's settingPreference. The labels are
     * read once when the holder is built, so a label changed in settings shows only on newly
     * inflated rows.
     */
    protected class ViewHolder {
        private TextView tvUnitesNo, tvUnitesTest;
        private RadioButton rbFail, rbPass, rbNa;
        private RadioGroup radioGroup;

        public ViewHolder(View convertView) {
            tvUnitesNo = convertView.findViewById(R.id.tv_unites_no);
            tvUnitesTest = convertView.findViewById(R.id.tv_unites_test);

            rbFail = convertView.findViewById(R.id.rb_fail);
            rbPass = convertView.findViewById(R.id.rb_pass);
            rbNa = convertView.findViewById(R.id.rb_na);

            radioGroup = convertView.findViewById(R.id.radioGroup);
            if (settingPreference != null) {
                // TextUtils.isEmpty treats both null and "" as empty, so a missing custom label
                // falls back to the built-in text.
                if (!TextUtils.isEmpty(settingPreference.getPassLabel())) {
                    rbPass.setText(settingPreference.getPassLabel());
                } else {
                    rbPass.setText("Pass");
                }
                if (!TextUtils.isEmpty(settingPreference.getFailLabel())) {
                    rbFail.setText(settingPreference.getFailLabel());
                } else {
                    rbFail.setText("Fail");
                }

                if (!TextUtils.isEmpty(settingPreference.getNaLabel())) {
                    rbNa.setText(settingPreference.getNaLabel());
                } else {
                    rbNa.setText("N/A");
                }
            }
        }
    }
}
