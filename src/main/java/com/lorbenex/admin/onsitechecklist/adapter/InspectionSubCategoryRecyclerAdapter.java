/*
 * Binds one category's checklist items into RecyclerView rows, each with a number, a title and a
 * Pass/Fail/N/A radio group. onBindViewHolder first arranges the radio group vertically or
 * horizontally according to isVertical. It then sets the number, title and checked state, and
 * attaches a listener that saves user taps to the item and to the database. Tapping the card opens
 * InspectionSubCategoryDetailsActivity for a result, passing the item and its category context as
 * Intent extras. setSubCategoryIntoList and updateList change the backing list and call
 * notifyDataSetChanged so every row is rebound.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.InspectionSubCategoryDetailsActivity;
import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import java.util.ArrayList;

public class InspectionSubCategoryRecyclerAdapter extends RecyclerView.Adapter<InspectionSubCategoryRecyclerAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * categoryCurrentPosition is the zero-based category index used in row numbers and passed to
     * the details screen. categoryId is sent to it as the parent id.
     */
    private int categoryCurrentPosition,categoryId;
    private InspectionDbOperation inspectionDbOperation;
    private long inspectionID;
    private SettingPreference settingPreference;
    private String categoryName;
    /**
     * Request code passed to startActivityForResult, so the hosting Activity can recognise results
     * coming back from the details screen.
     */
    private static final int UPDATE_INSPECTION_SUBCATEGORY_DETAILS = 20;
    private ArrayList<InspectionChecklistItem> subCategoryList = null;
    private String totaltext = "";
    /**
     * Chooses the radio group arrangement on every bind and is forwarded to the details screen
     * under the "isvertical" key.
     */
    private boolean isVertical = false;

    public InspectionSubCategoryRecyclerAdapter(Context context, ArrayList<InspectionChecklistItem> subCategoryListData, int categoryCurrentPosition, long inspectionID, String categoryName, int categoryId, boolean isVertical) {
        this.subCategoryList = subCategoryListData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.categoryCurrentPosition = categoryCurrentPosition;
        this.inspectionDbOperation = new InspectionDbOperation(context);
        this.inspectionID = inspectionID;
        this.settingPreference = new SettingPreference(context);
        this.categoryName = categoryName;
        this.categoryId = categoryId;
        this.isVertical = isVertical;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; every row uses the same layout.
        View view = layoutInflater.inflate(R.layout.layout_category_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Both branches set the group's position, its orientation and all three buttons' params.
        // Because isVertical is fixed per adapter, every recycled holder ends up with the same
        // arrangement.
        if (isVertical) {
            totaltext = "";
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams
                    .WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_unites_test);
            // setMargins takes pixels, so the 30 px gap below the title varies in physical size
            // with screen density.
            layoutParams.setMargins(0,30,0,0);
            viewHolder.radioGroup.setLayoutParams(layoutParams);
            viewHolder.radioGroup.setOrientation(RadioGroup.VERTICAL);
            viewHolder.rbPass.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            viewHolder.rbFail.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            viewHolder.rbNa.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        } else {
            // Horizontal mode pins the group to the end edge under the title, with the buttons
            // side by side at their natural width. Vertical mode aligns the group to the start
            // edge and stretches each button to full width. Both the LEFT/RIGHT and START/END
            // rules are added so the alignment holds in either layout direction.
            totaltext = "";
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams
                    .WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_unites_test);
            layoutParams.setMargins(0,30,0,0);
            viewHolder.radioGroup.setLayoutParams(layoutParams);
            viewHolder.radioGroup.setOrientation(RadioGroup.HORIZONTAL);
            viewHolder.rbPass.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            viewHolder.rbFail.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            viewHolder.rbNa.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT));
        }

        Typeface typeface  =  ResourcesCompat.getFont(context, R.font.roboto_font_family_regular);
        viewHolder.rbNa.setTypeface(typeface);
        viewHolder.rbPass.setTypeface(typeface);
        viewHolder.rbFail.setTypeface(typeface);

        final InspectionChecklistItem checklistItem = subCategoryList.get(position);
        // For example, category position 2 and row position 0 give "3.1".
        viewHolder.tvUnitesNo.setText((categoryCurrentPosition + 1) + "." + (position + 1));
        viewHolder.tvUnitesTest.setText(checklistItem.getInspectionTitle());

        // A status of zero or less means unanswered and clears the group so a recycled holder
        // drops the previous item's check.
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
                // The old listener is still attached while setChecked runs above, tied to the item
                // this holder last showed. The isPressed check keeps those programmatic changes
                // from overwriting that item's status.
                switch (checkedId) {
                    case R.id.rb_pass:
                        if (viewHolder.rbPass.isPressed()) {
                            checklistItem.setStatus(AppConstants.PASS);
                            // The item stores the AppConstants value while the database receives
                            // the literal codes 1, 2 and 3, for pass, fail and N/A.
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

        // position is captured at bind time. The notifyDataSetChanged calls in
        // setSubCategoryIntoList and updateList rebind every row, so the captured positions are
        // refreshed after those changes.
        viewHolder.cvSubCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCategoryDetailActivity(position);
            }
        });
    }

    public InspectionChecklistItem getItem(int position) {
        return subCategoryList.get(position);
    }

    @Override
    public int getItemCount() {
        return subCategoryList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recreates the database helper if it is null, then writes the status for the item's id,
     * passing the inspection id cast to int.
     */
    private void updateCheckListStatus(int status, InspectionChecklistItem checklistItem) {
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(context);
        }
        inspectionDbOperation.updateCheckListItemStatusCategory(checklistItem.getId(), status, (int) inspectionID);
    }

    /**
     * Appends to the same list object the constructor or updateList received, so the caller's list
     * grows too.
     */
    public void setSubCategoryIntoList(InspectionChecklistItem inspectionChecklistItem){
        this.subCategoryList.add(inspectionChecklistItem);
        notifyDataSetChanged();
    }

    /**
     * Swaps the list reference; later appends go to this new list, not the one passed to the
     * constructor.
     */
    public void updateList(ArrayList<InspectionChecklistItem> subCategoryList) {
        this.subCategoryList = subCategoryList;
        notifyDataSetChanged();
    }

    /**
     * context must be an Activity, or the cast before startActivityForResult throws
     * ClassCastException. The item is passed whole as an extra, which needs
     * InspectionChecklistItem to be Serializable or Parcelable for putExtra to accept it.
     */
    private void launchCategoryDetailActivity(int position) {
        InspectionChecklistItem inspectionChecklistItem = getItem(position);
        Intent intent = new Intent(context, InspectionSubCategoryDetailsActivity.class);
        intent.putExtra("category_name", categoryName);
        intent.putExtra("category_position", categoryCurrentPosition);
        intent.putExtra("sub_category_position", position);
        intent.putExtra("sub_category_model", inspectionChecklistItem);
        intent.putExtra("inspection_item_parent_id", categoryId);
        intent.putExtra("inspection_id", inspectionID);
        // The receiving activity must read these exact keys, including the lower-case
        // "isvertical".
        intent.putExtra("isvertical",isVertical);
        ((Activity) context).startActivityForResult(intent, UPDATE_INSPECTION_SUBCATEGORY_DETAILS);
    }

    /**
     * Labels come from the adapter's settingPreference once per holder. Empty or null labels fall
     * back to "Pass", "Fail" and "N/A".
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvUnitesNo, tvUnitesTest;
        private RadioButton rbFail, rbPass, rbNa;
        private RadioGroup radioGroup;
        private CardView cvSubCategory;

        public ViewHolder(View convertView) {
            super(convertView);
            tvUnitesNo = convertView.findViewById(R.id.tv_unites_no);
            tvUnitesTest = convertView.findViewById(R.id.tv_unites_test);
            rbFail = convertView.findViewById(R.id.rb_fail);
            rbPass = convertView.findViewById(R.id.rb_pass);
            rbNa = convertView.findViewById(R.id.rb_na);
            radioGroup = convertView.findViewById(R.id.radioGroup);
            // The card wrapping the row; a tap on it opens the details screen for this row's item.
            cvSubCategory = convertView.findViewById(R.id.cv_unites_test);

            if (settingPreference != null) {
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
