/*
 * Renders the score summary of one inspection: a pie chart and count-with-percentage texts for
 * pass, fail and not-applicable results, a second pie chart for completed versus incomplete tests,
 * and one row per checklist item showing its pass percentage. The inspection arrives through
 * setInspectionDetail, which may run before or after the view exists. isViewCreate records whether
 * initView has bound the views, so updateData runs from whichever of the two happens last.
 * updateData fills each section from the inspection's ScoreDistribution, TestCompletion and
 * checklist list, then applies the result labels stored in SettingPreference.
 */
package com.lorbenex.admin.onsitechecklist.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.ScoreDistribution;
import com.lorbenex.admin.onsitechecklist.models.TestCompletion;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.ArrayList;

public class ScoresFragment extends BaseFragment {

    private LinearLayout categoryListLayout;
    private CardView cv_category_score;
    /**
     * Set to true near the end of initView; until then setInspectionDetail only stores the
     * inspection, because the views it would fill are not bound yet.
     */
    private boolean isViewCreate = false;
    //ScoreDetail
    private PieChart mChart;
    private TextView tvPassPercentage;
    private TextView tvFailPercentage;
    private TextView tvNotApplicablePercentage;
    private TextView tvNotApplicable;
    private TextView tvPass;
    private TextView tvFail;
    private CardView cv_score_distribution;

    //TestCompletion
    private TextView tvCompletePercentage;
    private TextView tvInCompletePercentage;
    private CardView cv_test_completion;
    private PieChart chartTestCompletion;

    //SettingPreference
    private SettingPreference settingPreference;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    private void initView(View view) {
        // The preference object is created before updateData runs at the end of this method, so
        // the label block there finds it set.
        settingPreference = new SettingPreference(getContext());
        categoryListLayout = view.findViewById(R.id.categoryListLayout);
        //Score Detail
        mChart = view.findViewById(R.id.chart1);
        tvPassPercentage = view.findViewById(R.id.tvPassPercentage);
        tvFailPercentage = view.findViewById(R.id.tvFailPercentage);
        tvNotApplicablePercentage = view.findViewById(R.id.tvNotApplicablePercentage);
        tvNotApplicable = view.findViewById(R.id.tvNotApplicable);
        tvPass = view.findViewById(R.id.tvPass);
        tvFail = view.findViewById(R.id.tvFail);
        cv_score_distribution = view.findViewById(R.id.cv_score_distribution);


        //Test Completion
        chartTestCompletion = view.findViewById(R.id.chartTestCompletion);
        tvCompletePercentage = view.findViewById(R.id.tvCompletePercentage);
        tvInCompletePercentage = view.findViewById(R.id.tvInCompletePercentage);
        cv_test_completion = view.findViewById(R.id.cv_test_completion);

        //Category Score
        cv_category_score = view.findViewById(R.id.cv_category_score);

        //Set Data Now
        isViewCreate = true;
        // Renders any inspection that arrived before the view was created; if none has arrived
        // yet, only the labels are set.
        updateData();
    }

    /**
     * Last non-null inspection received; a null argument to setInspectionDetail keeps the previous
     * one.
     */
    private Inspection inspection;

    @Override
    public void setInspectionDetail(Inspection inspection) {
        super.setInspectionDetail(inspection);
        if (inspection != null) {
            this.inspection = inspection;
            // Before the view exists the inspection is only stored, and initView renders it later.
            if (isViewCreate) {
                updateData();
            }
        }
    }

    private void updateData() {
        // An exception while drawing the sections is caught and printed so that the label setup
        // below still runs; sections drawn before the failure keep their new content.
        try {
            if (inspection != null) {
                setScoreDetail(inspection.getScoreDistribution());
                setTestCompletionData(inspection.getTestCompletion());

                ArrayList<InspectionChecklistItem> checklistList = inspection.getChecklistItemList();
                // Old rows are removed first, so repeated updates do not stack duplicate category
                // rows.
                categoryListLayout.removeAllViews();
                // With no checklist items the whole category card is hidden.
                if (checklistList != null && checklistList.size() > 0) {
                    cv_category_score.setVisibility(View.VISIBLE);
                    for (int j = 0; j < checklistList.size(); j++) {
                        addCategoryInLayout(checklistList.get(j));
                    }
                } else {
                    cv_category_score.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Pass and Fail are used when the stored label is empty. A stored N/A is shown in full as
        // Not Applicable, and an empty not-applicable label leaves the layout's own text in place.
        if (settingPreference != null) {
            if (!TextUtils.isEmpty(settingPreference.getPassLabel())) {
                tvPass.setText(settingPreference.getPassLabel());
            } else {
                tvPass.setText("Pass");
            }
            if (!TextUtils.isEmpty(settingPreference.getFailLabel())) {
                tvFail.setText(settingPreference.getFailLabel());
            } else {
                tvFail.setText("Fail");
            }
            if (!TextUtils.isEmpty(settingPreference.getNaLabel())) {
                if (settingPreference.getNaLabel().equals("N/A")) {
                    tvNotApplicable.setText("Not Applicable");
                } else {
                    tvNotApplicable.setText(settingPreference.getNaLabel());
                }
            }
        }
    }

    private void addCategoryInLayout(InspectionChecklistItem item) {
        // Each checklist item gets its own inflated row showing the item title and its pass
        // percentage followed by a percent sign.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.child_action_required_by_category, null);
        TextView tvCategoryName = view.findViewById(R.id.tvCategoryName);
        TextView tvCategoryCount = view.findViewById(R.id.tvCategoryCount);
        tvCategoryName.setText(item.getInspectionTitle());
        if (!TextUtils.isEmpty(item.getCategoryTotalPassPercentage() + "")) {
            tvCategoryCount.setText(item.getCategoryTotalPassPercentage() + "%");
            // The colour bands share their edges and the first match wins: 50 gives red, 65 and 80
            // give yellow, and 90 gives green. A value below 0 or above 100 keeps the row's
            // default text colour.
            if (item.getCategoryTotalPassPercentage() >= 0 && item.getCategoryTotalPassPercentage() <= 50) {
                tvCategoryCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else if (item.getCategoryTotalPassPercentage() >= 50 && item.getCategoryTotalPassPercentage() <= 80) {
                tvCategoryCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow));
            } else if (item.getCategoryTotalPassPercentage() >= 80 && item.getCategoryTotalPassPercentage() <= 100) {
                tvCategoryCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            }
        } else {
            tvCategoryCount.setText("0%");
            tvCategoryCount.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        }
        categoryListLayout.addView(view);
    }

    private void setTestCompletionData(TestCompletion testCompletion) {
        if (testCompletion != null) {
            // The completion card is hidden when both counts are zero; otherwise each text shows
            // count and percentage, for example 3(60%) for three completed tests making up 60
            // percent.
            if (testCompletion.getCompletedCount() == 0 && testCompletion.getInCompletedCount() == 0) {
                cv_test_completion.setVisibility(View.GONE);
            } else {
                cv_test_completion.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(testCompletion.getCompletedCount() + "")) {
                    tvCompletePercentage.setText(testCompletion.getCompletedCount() + "(" + testCompletion.getCompletedPercentage() + "%)");
                } else {
                    tvCompletePercentage.setText("0(0%)");
                }


                if (!TextUtils.isEmpty(testCompletion.getInCompletedCount() + "")) {
                    tvInCompletePercentage.setText(testCompletion.getInCompletedCount() + "(" + testCompletion.getInCompletePercentage() + "%)");
                } else {
                    tvInCompletePercentage.setText("0(0%)");
                }

                setTestCompletionChartData(testCompletion);
            }
        }
    }

    private void setTestCompletionChartData(TestCompletion testCompletion) {
        // clear drops the previous data before the chart is set up and filled again, so a second
        // update replaces the old slices instead of adding to them.
        chartTestCompletion.clear();
        // In percent mode each slice is sized by its share of the total, and the three
        // transparent-circle settings remove the translucent ring around the hole.
        chartTestCompletion.setUsePercentValues(true);
        chartTestCompletion.getDescription().setEnabled(false);
        chartTestCompletion.setRotationEnabled(false);
        chartTestCompletion.setTransparentCircleColor(Color.TRANSPARENT);
        chartTestCompletion.setTransparentCircleAlpha(0);
        chartTestCompletion.setTransparentCircleRadius(0f);

        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Entries and colours are appended in the same order because the data set gives the n-th
        // colour to the n-th slice: completed uses subHeadingTextColor and incomplete uses gray.
        if (!TextUtils.isEmpty(testCompletion.getCompletedPercentage() + "")) {
            entries.add(new PieEntry(testCompletion.getCompletedPercentage()));
            colors.add(ContextCompat.getColor(getActivity(), R.color.subHeadingTextColor));
        }
        if (!TextUtils.isEmpty(testCompletion.getInCompletePercentage() + "")) {
            entries.add(new PieEntry(testCompletion.getInCompletePercentage()));
            colors.add(ContextCompat.getColor(getActivity(), R.color.gray));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 0));
        // Zero slice space and zero selection shift keep the slices touching and stop a tapped
        // slice from moving outward.
        dataSet.setSelectionShift(0f);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        // Slice values are drawn in a transparent colour and the legend is turned off, so the
        // numbers appear only in the text views.
        data.setValueTextColor(Color.TRANSPARENT);
        chartTestCompletion.setData(data);
        chartTestCompletion.getLegend().setEnabled(false);
    }

    private void setScoreDetail(ScoreDistribution scoreDistribution) {
        if (scoreDistribution != null) {
            // When all three counts are zero the score card is hidden and the chart is left
            // untouched.
            if (scoreDistribution.getPassCount() == 0 && scoreDistribution.getFailCount() == 0 && scoreDistribution.getNotApplicableCount() == 0) {
                cv_score_distribution.setVisibility(View.GONE);
            } else {
                cv_score_distribution.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(scoreDistribution.getPassCount() + "")) {
                    // Each text joins count and percentage; for example, four passes at 40 percent
                    // shows 4(40%).
                    tvPassPercentage.setText(scoreDistribution.getPassCount() + "(" + scoreDistribution.getPassPercentage() + "%)");
                } else {
                    tvPassPercentage.setText("0(0%)");
                }


                if (!TextUtils.isEmpty(scoreDistribution.getFailCount() + "")) {
                    tvFailPercentage.setText(scoreDistribution.getFailCount() + "(" + scoreDistribution.getFailPercentage() + "%)");
                } else {
                    tvFailPercentage.setText("0(0%)");
                }
                if (!TextUtils.isEmpty(scoreDistribution.getNotApplicableCount() + "")) {
                    tvNotApplicablePercentage.setText(scoreDistribution.getNotApplicableCount() + "(" + scoreDistribution.getNotApplicablePercentage() + "%)");
                } else {
                    tvNotApplicablePercentage.setText("0(0%)");
                }
                setScoreDistributionChartData(scoreDistribution);
            }
        }
    }

    private void setScoreDistributionChartData(ScoreDistribution scoreDistribution) {
        mChart.clear();
        mChart.setUsePercentValues(true);
        mChart.getDescription().setEnabled(false);
        mChart.setRotationEnabled(false);
        mChart.setTransparentCircleColor(Color.TRANSPARENT);
        mChart.setTransparentCircleAlpha(0);
        mChart.setTransparentCircleRadius(0f);

        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Only shares above zero get a slice, which keeps the colour list aligned with the entries
        // that exist; for 70% pass, 30% fail and 0% not applicable the chart has one green and one
        // red slice.
        if (scoreDistribution.getPassPercentage() > 0) {
            entries.add(new PieEntry(scoreDistribution.getPassPercentage()));
            colors.add(ContextCompat.getColor(getActivity(), R.color.green));
        }
        if (scoreDistribution.getFailPercentage() > 0) {
            entries.add(new PieEntry(scoreDistribution.getFailPercentage()));
            colors.add(ContextCompat.getColor(getActivity(), R.color.red));
        }

        if (scoreDistribution.getNotApplicablePercentage() > 0) {
            entries.add(new PieEntry(scoreDistribution.getNotApplicablePercentage()));
            colors.add(ContextCompat.getColor(getActivity(), R.color.gray));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 0));
        dataSet.setSelectionShift(0f);
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setValueTextColor(Color.TRANSPARENT);
        mChart.setData(data);
        mChart.getLegend().setEnabled(false);

    }
}
