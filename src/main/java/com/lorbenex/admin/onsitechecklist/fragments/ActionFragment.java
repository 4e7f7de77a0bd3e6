/*
 * Shows action summaries for one inspection in three cards: action-required counts per checklist
 * category, action counts per assignee, and action counts grouped by due-date range. The
 * inspection arrives through setInspectionDetail, which may run before or after the view exists.
 * The isViewCreate flag decides whether updateData redraws at once or waits for initView to finish
 * binding every view. updateData rebuilds the two dynamic lists from scratch and fills the
 * due-date card, hiding a card when it has nothing to show. Tapping an assignee row or a due-date
 * row opens ActionAssigneeDetailActivity with a model for that row and the inspection id.
 */
package com.lorbenex.admin.onsitechecklist.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lorbenex.admin.onsitechecklist.ActionAssigneeDetailActivity;
import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.models.ActionDueDates;
import com.lorbenex.admin.onsitechecklist.models.ActionPerAssignee;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import java.util.ArrayList;

public class ActionFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Views come in pairs, one pair per due-date range; the ...Percentage view of each pair
     * receives the count(percent%) text.
     */
    private TextView tvWeek0To1Percentage, tvWeek0To1, tvWeek1To2Percentage, tvWeek1To2, tvWeek2To1MonthPercentage, tvWeek2To1Month, tvMonth1To6Percentage,
            tvMonth1To6, tvMonth6To1YearPercentage, tvMonth6To1Year, tv1YearPercentage, tv1Year, tvNoDueDatesPercentage, tv1NoDueDates, tvActionTitle;
    private CardView cvActionPerAssignee,cv_action_due_date,action_category_card;
    /**
     * Set true only at the end of initView, so setInspectionDetail never calls updateData while
     * the view fields are still null.
     */
    private boolean isViewCreate = false;
    private LinearLayout assigneeLayout,categoryListLayout;
    /**
     * Latest non-null inspection passed to setInspectionDetail. It stays null until the first one
     * arrives; until then updateData draws nothing and the due-date rows ignore taps.
     */
    private Inspection inspection;
    private ActionDueDates dueDates;
    private SettingPreference settingPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_action , container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        settingPreference = new SettingPreference(getContext());

        categoryListLayout = view.findViewById(R.id.categoryListLayout);
        assigneeLayout = view.findViewById(R.id.assigneeLayout);
        cvActionPerAssignee = view.findViewById(R.id.cv_action_per_assignee);
        cv_action_due_date = view.findViewById(R.id.cv_action_due_date);
        action_category_card = view.findViewById(R.id.action_category_card);

        tvWeek0To1Percentage = view.findViewById(R.id.tvWeek0To1Percentage);
        tvWeek0To1 = view.findViewById(R.id.tvWeek0To1);
        tvWeek1To2Percentage = view.findViewById(R.id.tvWeek1To2Percentage);
        tvWeek1To2 = view.findViewById(R.id.tvWeek1To2);
        tvWeek2To1MonthPercentage = view.findViewById(R.id.tvWeek2To1MonthPercentage);
        tvWeek2To1Month = view.findViewById(R.id.tvWeek2To1Month);
        tvMonth1To6Percentage = view.findViewById(R.id.tvMonth1To6Percentage);
        tvMonth1To6 = view.findViewById(R.id.tvMonth1To6);
        tvMonth6To1YearPercentage = view.findViewById(R.id.tvMonth6To1YearPercentage);
        tvMonth6To1Year = view.findViewById(R.id.tvMonth6To1Year);
        tv1YearPercentage = view.findViewById(R.id.tv1YearPercentage);
        tv1Year = view.findViewById(R.id.tv1Year);
        tvNoDueDatesPercentage = view.findViewById(R.id.tvNoDueDatesPercentage);
        tv1NoDueDates = view.findViewById(R.id.tv1NoDueDates);
        tvActionTitle = view.findViewById(R.id.tv_action_per_assignment);
        // With an assignee label configured, the title is the tv_action_per text, a space, then
        // the label, so a label of Inspector makes it end in " Inspector". An empty or null label
        // falls back to tv_action_per_assignee.
        if (settingPreference != null) {
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())) {
                tvActionTitle.setText(getString(R.string.tv_action_per) + " " + settingPreference.getAssigneeLabel());
            } else {
                tvActionTitle.setText(getString(R.string.tv_action_per_assignee));
            }
        } else {
            tvActionTitle.setText(getString(R.string.tv_action_per_assignee));
        }

        // Each due-date row is a click target handled by this fragment's onClick, which tells the
        // rows apart by view id.
        RelativeLayout rlWeek0To1 = view.findViewById(R.id.rlWeek0To1);
        rlWeek0To1.setOnClickListener(this);
        RelativeLayout rlWeek1To2 = view.findViewById(R.id.rlWeek1To2);
        rlWeek1To2.setOnClickListener(this);
        RelativeLayout rlWeek2To1Month = view.findViewById(R.id.rlWeek2To1Month);
        rlWeek2To1Month.setOnClickListener(this);
        RelativeLayout rl1MonthTo6Month = view.findViewById(R.id.rl1MonthTo6Month);
        rl1MonthTo6Month.setOnClickListener(this);
        RelativeLayout rl6MonthTo1Year= view.findViewById(R.id.rl6MonthTo1Year);
        rl6MonthTo1Year.setOnClickListener(this);
        RelativeLayout rl1YearPlus= view.findViewById(R.id.rl1YearPlus);
        rl1YearPlus.setOnClickListener(this);
        RelativeLayout rlNoDueDates= view.findViewById(R.id.rlNoDueDates);
        rlNoDueDates.setOnClickListener(this);


        isViewCreate = true;
        // Runs right after the flag is raised, so an inspection stored before the view existed
        // appears on the first draw.
        updateData();
    }

    @Override
    public void onClick(View v) {
        // Maps each row id to the display name of its range, read from string resources, so the
        // bucket name passed on is the localized text. Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.rlWeek0To1:
                launchActionAssigneeDetail(getString(R.string.week_0_to_1));
                break;
            case R.id.rlWeek1To2:
                launchActionAssigneeDetail(getString(R.string.week_1_to_2));
                break;
            case R.id.rlWeek2To1Month:
                launchActionAssigneeDetail(getString(R.string.week_2_to_1_month));
                break;
            case R.id.rl1MonthTo6Month:
                launchActionAssigneeDetail(getString(R.string.month_1_to_6));
                break;
            case R.id.rl6MonthTo1Year:
                launchActionAssigneeDetail(getString(R.string.month_6_to_1_year));
                break;
            case R.id.rl1YearPlus:
                launchActionAssigneeDetail(getString(R.string.year_1));
                break;
            case R.id.rlNoDueDates:
                launchActionAssigneeDetail(getString(R.string.no_due_dates));
                break;
        }
    }

    /**
     * Ignores taps until an inspection is set, because the intent needs its id.
     */
    private void launchActionAssigneeDetail(String dueDateBucket) {
        if (inspection == null)
            return;
        // A new ActionDueDates carrying only the bucket name serves as the filter sent to the
        // detail screen; the counts held in dueDates are not copied into it.
        ActionDueDates actionDueDates = new ActionDueDates();
        actionDueDates.setName(dueDateBucket);
        Intent intent = new Intent(getActivity(), ActionAssigneeDetailActivity.class);
        // Extras are keyed by string literals, so any reader of this intent must use the same
        // spellings.
        intent.putExtra("action_due_dates_model", actionDueDates);
        intent.putExtra("inspection_id", inspection.getId());
        startActivity(intent);
    }

    /**
     * Rebuilds all three cards from the current inspection and does nothing when none is set. Any
     * exception is printed and swallowed, so a failure midway leaves the sections already drawn in
     * place and the rest unchanged.
     */
    private void updateData() {
        try {
            if (inspection != null) {
                ArrayList<InspectionChecklistItem> checklistItems = inspection.getChecklistItemList();
                // Clearing first keeps repeated calls from stacking duplicate rows. With an empty
                // or null list the card is hidden instead.
                categoryListLayout.removeAllViews() ;
                if (null != checklistItems && checklistItems.size()>0)
                {
                    action_category_card.setVisibility(View.VISIBLE) ;
                    for (int i = 0; i < checklistItems.size(); i++) {
                        addActionRequiredByCategoryLayout(checklistItems.get(i));
                    }
                }
                else
                {
                    action_category_card.setVisibility(View.GONE) ;
                }

                ArrayList<ActionPerAssignee> actionPerAssignees = inspection.getActionPerAssigneeList();
                // Same clear-then-rebuild pattern as the category list, with one row per assignee
                // in list order.
                assigneeLayout.removeAllViews();
                if(null != actionPerAssignees && actionPerAssignees.size()>0)
                {
                    cvActionPerAssignee.setVisibility(View.VISIBLE);
                    for (int i = 0; i < actionPerAssignees.size(); i++) {
                        addActionPerAssigneeLayout(actionPerAssignees.get(i));
                    }
                }
                else
                {
                    cvActionPerAssignee.setVisibility(View.GONE);
                }

                // The due-date model is kept in the field as well as rendered.
                dueDates = inspection.getActionDueDates();
                setDueDatesInLayout(dueDates);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the due-date card only when at least one of the seven counts is non-zero; a null model
     * hides it too.
     */
    private void setDueDatesInLayout(ActionDueDates dueDates) {
        if (dueDates != null) {
           if(dueDates.getNoDueDatecount() == 0 && dueDates.getWeek0To1Count() == 0 && dueDates.getWeek1To2Count() == 0 && dueDates.getWeek2To1MonthCount() == 0 && dueDates.getMonth1To6Count() == 0 && dueDates.getMonth6To1YearCount() == 0 && dueDates.getYear1Count() == 0)
           {
               cv_action_due_date.setVisibility(View.GONE);
           }
           else {
               cv_action_due_date.setVisibility(View.VISIBLE);
               if(!TextUtils.isEmpty(dueDates.getNoDueDatecount()+""))
               {
                   // Rows read count(percent%): a count of 3 with a percentage of 25 shows as
                   // 3(25%).
                   tvNoDueDatesPercentage.setText(dueDates.getNoDueDatecount()+"("+dueDates.getNoDueDatePercentage()+"%)");
               }
               else
               {
                   tvNoDueDatesPercentage.setText("0(0%)");
               }
               if(!TextUtils.isEmpty(dueDates.getWeek0To1Count()+""))
               {
                   tvWeek0To1Percentage.setText(dueDates.getWeek0To1Count()+"("+dueDates.getWeek0To1Percentage()+"%)");
               }
               else
               {
                   tvWeek0To1Percentage.setText("0(0%)");
               }
               if(!TextUtils.isEmpty(dueDates.getWeek1To2Count()+""))
               {
                   tvWeek1To2Percentage.setText(dueDates.getWeek1To2Count()+"("+dueDates.getWeek1To2Percentage()+"%)");
               }
               else
               {
                   tvWeek1To2Percentage.setText("0(0%)");
               }
               if(!TextUtils.isEmpty(dueDates.getWeek2To1MonthCount()+""))
               {
                   tvWeek2To1MonthPercentage.setText(dueDates.getWeek2To1MonthCount()+"("+dueDates.getWeek2To1MonthPercentage()+"%)");
               }
               else
               {
                   tvWeek2To1MonthPercentage.setText("0(0%)");
               }
               if(!TextUtils.isEmpty(dueDates.getMonth1To6Count()+""))
               {
                   tvMonth1To6Percentage.setText(dueDates.getMonth1To6Count()+"("+dueDates.getMonth1To6Percentage()+"%)");
               }
               else
               {
                   tvMonth1To6Percentage.setText("0(0%)");
               }
               if(!TextUtils.isEmpty(dueDates.getMonth6To1YearCount()+""))
               {
                   tvMonth6To1YearPercentage.setText(dueDates.getMonth6To1YearCount()+"("+dueDates.getMonth6To1YearPercentage()+"%)");
               }
               else
               {
                   tvMonth6To1YearPercentage.setText("0(0%)");
               }
               if(!TextUtils.isEmpty(dueDates.getYear1Count()+""))
               {
                   tv1YearPercentage.setText(dueDates.getYear1Count()+"("+dueDates.getYear1Percentage()+"%)");
               }
               else
               {
                   tv1YearPercentage.setText("0(0%)");
               }
           }

        } else {
            cv_action_due_date.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one assignee row, fills it and appends it to assigneeLayout. The click listener
     * captures this row's ActionPerAssignee, so a tap opens the detail screen for exactly that
     * assignee.
     */
    private void addActionPerAssigneeLayout(final ActionPerAssignee actionPerAssignee) {
        // Inflating with a null root leaves the row's root layout_ attributes without a parent to
        // resolve against; addView then falls back to the container's default layout params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.child_action_per_assignee_layout, null);
        TextView tvAssigneeName = view.findViewById(R.id.tvAssigneeName);
        TextView tvAssignedPercentage = view.findViewById(R.id.tvAssignedPercentage);
        // A null or empty name shows as Unassigned.
        if(!TextUtils.isEmpty(actionPerAssignee.getName()))
        {
            tvAssigneeName.setText(actionPerAssignee.getName());
        }
        else {
            tvAssigneeName.setText("Unassigned");
        }
        if(!TextUtils.isEmpty(actionPerAssignee.getCount()+""))
        {
            tvAssignedPercentage.setText(actionPerAssignee.getCount()+"("+actionPerAssignee.getPercentage()+"%)");
        }
        else
        {
            tvAssignedPercentage.setText("0(0%)");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActionAssigneeDetailActivity.class);
                intent.putExtra("action_assignee_model", actionPerAssignee);
                // Reads the inspection field at tap time, not when the row was built.
                intent.putExtra("inspection_id", inspection.getId());
                startActivity(intent);
            }
        });

        assigneeLayout.addView(view);
    }


    /**
     * Adds one row for a checklist item with its title and its action-required value as text; a
     * null or empty value shows as 0.
     */
    private void addActionRequiredByCategoryLayout(final InspectionChecklistItem inspectionChecklistItem) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.child_action_required_by_category, null);
        TextView tvCategoryName = view.findViewById(R.id.tvCategoryName);
        TextView tvCategoryCount = view.findViewById(R.id.tvCategoryCount);

        tvCategoryName.setText(inspectionChecklistItem.getInspectionTitle());
        if(!TextUtils.isEmpty(inspectionChecklistItem.getActionRequiredByCategory()))
        {
            tvCategoryCount.setText(inspectionChecklistItem.getActionRequiredByCategory());
        }
        else
        {
            tvCategoryCount.setText("0");
        }

        categoryListLayout.addView(view);
    }

    @Override
    public void setInspectionDetail(Inspection inspection) {
        super.setInspectionDetail(inspection);
        if (inspection != null) {
            this.inspection = inspection;
            if (isViewCreate) {
                updateData();
            }
        }
    }
}
