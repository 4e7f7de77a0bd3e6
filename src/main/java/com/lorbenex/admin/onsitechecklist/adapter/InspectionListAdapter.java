/*
 * Shows inspections as rows with photo, title, job reference, template name and date, and opens
 * InspectionDetailActivity for the tapped row. Search runs through getFilter: performFiltering
 * matches titles against allInspections, the full list, and publishResults replaces
 * inspectionList, the shown list, with the matches. searchString carries the lowercased query from
 * filtering to binding, where the first match in each title is coloured and bolded. setData points
 * both lists at the one passed in.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.InspectionDetailActivity;
import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * This <code>InspectionListAdapter</code> is a custom recycler view adapter to show
 * list of all inspections record
 */

public class InspectionListAdapter extends RecyclerView.Adapter<InspectionListAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * The list currently displayed; after a filter it holds only the matches.
     */
    private ArrayList<Inspection> inspectionList;
    private ImageLoaderUtil imageLoaderUtil;
    /**
     * The unfiltered source each filter searches; set by setData or, failing that, by the first
     * filter run.
     */
    private ArrayList<Inspection> allInspections;
    /**
     * Lowercased query read by onBindViewHolder for highlighting; while it is empty every title
     * contains it at index 0, giving a zero-length span.
     */
    String searchString="";

    public InspectionListAdapter(Context context, ArrayList<Inspection> inspectionList) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.inspectionList = inspectionList;
        imageLoaderUtil = new ImageLoaderUtil();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_fragment_inspection_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InspectionListAdapter.ViewHolder holder, int position) {
        final Inspection inspection = inspectionList.get(position);
        // The stored photo name is appended to the app's external files directory path to give the
        // file to load; rows without one get the placeholder image.
        if (!TextUtils.isEmpty(inspection.getSitePhoto())) {
            imageLoaderUtil.displayFileImage(AppUtility.getExternFileDirectory(context)
                    + inspection.getSitePhoto(), holder.ivInspectionImage);
        } else {
            holder.ivInspectionImage.setImageResource(R.drawable.dummy_image);
        }
        String itemTitle = inspection.getTitle();
        if (!TextUtils.isEmpty(itemTitle)) {
            String lowerCaseTitle = itemTitle.toLowerCase();
            // Only the first occurrence is highlighted: for query "roof" in "Roof and roof" the
            // span covers 0 to 4.
            if (lowerCaseTitle.contains(searchString)) {
                int startPos = lowerCaseTitle.indexOf(searchString);
                int endPos = startPos + searchString.length();

                Spannable spanText = Spannable.Factory.getInstance().newSpannable(itemTitle); // Use the original string, as the search string may have different capitalization.
                spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.BOLD), startPos, endPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                holder.tvInspectionTittle.setText(spanText, TextView.BufferType.SPANNABLE);
            } else {
                holder.tvInspectionTittle.setText(itemTitle);
            }
        } else {
            holder.tvInspectionTittle.setText("");
        }
        if (!TextUtils.isEmpty(inspection.getJobReference())) {
            holder.tvInspectionRefrence.setText((inspection.getJobReference()));
        } else {
            holder.tvInspectionRefrence.setText(context.getString(R.string.no_reference_set));
        }

        if (!TextUtils.isEmpty(inspection.getTemplateName())) {
            holder.tvInspectionTemplate.setText(inspection.getTemplateName());
        } else {
            holder.tvInspectionTemplate.setText("");
        }
        // Stored dates are converted from database format for display; without a date the
        // inspection_date string resource is shown.
        if (!TextUtils.isEmpty(inspection.getInspectionDate())) {
            holder.tvInspectionDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(inspection.getInspectionDate()));
        } else {
            holder.tvInspectionDate.setText(context.getString(R.string.inspection_date));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent inspectionDetailIntent = new Intent(context, InspectionDetailActivity.class);
                // The Integer id is taken as an int and widened to long for the "inspection_id"
                // extra.
                inspectionDetailIntent.putExtra("inspection_id", (long) inspection.getId().intValue());
                context.startActivity(inspectionDetailIntent);
            }
        });
    }


    @Override
    public int getItemCount() {
        return inspectionList.size();
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivInspectionImage;
        private TextView tvInspectionTittle;
        private TextView tvInspectionRefrence;
        private TextView tvInspectionTemplate;
        private TextView tvInspectionDate;

        public ViewHolder(View view) {
            super(view);
            ivInspectionImage = view.findViewById(R.id.iv_inspections_image);
            tvInspectionTittle = view.findViewById(R.id.tv_inspecttion_tittle);
            tvInspectionRefrence = view.findViewById(R.id.tv_inspection_refrence);
            tvInspectionTemplate = view.findViewById(R.id.tv_inspection_template);
            tvInspectionDate = view.findViewById(R.id.tv_inspection_date);

        }
    }

    /**
     * Replaces the displayed list and refreshes it. The next filter starts from this list.
     */
    public void setData(ArrayList<Inspection> inspectionList) {
        this.inspectionList = inspectionList;
        this.allInspections = inspectionList;
        notifyDataSetChanged();
    }

    /**
     * Ids are positions, so they change whenever filtering changes the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public Filter getFilter() {

        return new Filter() {

            // Runs on a worker thread. Matching is a case-insensitive substring test on the title,
            // so "roof" matches "Roof Check". A missing title counts as empty.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Inspection> filteredList = new ArrayList<Inspection>();
                // Without a list from setData, the first call snapshots the current list as the source.
                if (InspectionListAdapter.this.allInspections == null) {
                    InspectionListAdapter.this.allInspections = InspectionListAdapter.this.inspectionList;
                }
                // With a null constraint nothing is searched and values stays null.
                if (constraint != null) {
                    if (InspectionListAdapter.this.allInspections != null && InspectionListAdapter.this.allInspections.size() > 0) {
                        for (Inspection inspection : InspectionListAdapter.this.allInspections) {
                            if ((inspection.getTitle() == null ? "" : inspection.getTitle()).toLowerCase().contains(constraint.toString().toLowerCase())) {
                                filteredList.add(inspection);
                                // searchString only changes when a title matches, so a query with
                                // no matches leaves the previous highlight term in place.
                                searchString = constraint.toString().toLowerCase();
                            }
                        }
                    }
                    filterResults.values = filteredList;

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {


                // Runs on the UI thread and swaps the displayed list for the filtered one, while
                // allInspections keeps the full list.
                inspectionList = (ArrayList<Inspection>) results.values;
                notifyDataSetChanged();

            }
        };


    }
}
