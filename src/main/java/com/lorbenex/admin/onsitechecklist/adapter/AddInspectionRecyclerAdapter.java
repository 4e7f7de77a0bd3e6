/*
 * A RecyclerView adapter that puts a header card at position 0, the category rows at positions 1
 * to n and a footer card at n+1. The header opens TemplateDetailListHeaderActivity and the footer
 * opens TemplateDetailListFooterActivity, each with the inspection id. A category row opens
 * InspectionSubCategoryActivity for a result on the activity passed in as context. Adapter
 * positions are shifted by one from list indices because of the header.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.InspectionSubCategoryActivity;
import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.TemplateDetailListFooterActivity;
import com.lorbenex.admin.onsitechecklist.TemplateDetailListHeaderActivity;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;

import java.util.ArrayList;

/*
* Adapter is used to show inspection category items with a header and a footer
* */
public class AddInspectionRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These three values are the only ones getItemViewType returns.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    private LayoutInflater layoutInflater;
    private ArrayList<InspectionChecklistItem> categoryList;
    private Context context;
    private long inspectionID;
    /**
     * Request code for the category screen; the hosting activity receives it in onActivityResult.
     */
    private static final int UPDATE_INSPECTION_CATEGORY_DETAILS = 10;

    public AddInspectionRecyclerAdapter(Context context, ArrayList<InspectionChecklistItem> categoryList, long inspectionID) {
        this.categoryList = categoryList;
        this.inspectionID = inspectionID;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_add_inspection_item, parent, false);
            return new AddInspectionRecyclerAdapter.ViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_inspection_list_header_layout, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.add_inspection_list_footer_layout, parent, false);
            return new FooterViewHolder(view);
        }
        // Not reached for the types returned by getItemViewType.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ViewHolder) {
            ViewHolder itemHolder = (ViewHolder) holder;
            // The header takes position 0, so position 1 maps to list index 0 and shows the number
            // "1".
            final InspectionChecklistItem category = categoryList.get(position-1);
            itemHolder.tvCircleText.setText("" + (position));

            if (!TextUtils.isEmpty(category.getInspectionTitle())) {
                itemHolder.tvCategory.setText(category.getInspectionTitle());
            } else {
                itemHolder.tvCategory.setText("");
            }

            // Same progress rule as the category rows elsewhere: animate from 0 when above 0,
            // otherwise set 0.
            if (category.getCompletedTestPercentage() != null) {
                if(category.getCompletedTestPercentage()>0){
                    ObjectAnimator progressAnimator = ObjectAnimator.ofInt(itemHolder.mProgressBar, "progress", 0,category.getCompletedTestPercentage());
                    progressAnimator.setDuration(1000);
                    progressAnimator.setInterpolator(new DecelerateInterpolator());
                    progressAnimator.start();
                }else {
                    itemHolder.mProgressBar.setProgress(0);
                }
            } else {
                itemHolder.mProgressBar.setProgress(0);
            }

            itemHolder.cdInspection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the list index, not the adapter position.
                    launchCategoryActivity(category,position-1);
                }
            });

        }

        // The header and footer listeners are set again on each bind; both only start a screen for
        // this inspection.
        if(holder instanceof  HeaderViewHolder){
            ((HeaderViewHolder) holder).cdInspectionHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchHeaderTemplateDetailActivity();
                }
            });
        }

        if(holder instanceof  FooterViewHolder){
            ((FooterViewHolder) holder).cdInspectionFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchFooterTemplateDetailActivity();
                }
            });
        }

    }

    /**
     * Appending moves the footer one position down, and the full refresh rebinds every row.
     */
    public void setSubCategoryIntoList(InspectionChecklistItem category){
        categoryList.add(category);
        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference, so later changes to the new list are what the adapter shows.
     */
    public void updateList(ArrayList<InspectionChecklistItem> categoryList){
        this.categoryList = categoryList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 categories: 0 is the header, 1 to 3 are rows and 4 is the footer; with none, 0 is
        // the header and 1 the footer.
        if (position == 0) {
            return TYPE_HEADER;
        } else if (position == categoryList.size()+1) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // The two extra slots are the header and the footer.
        return categoryList.size() + 2;
    }

    /**
     * Takes a list index, so the row at adapter position p is getItem(p - 1).
     */
    public InspectionChecklistItem getItem(int position) {
        return categoryList.get(position);
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        CardView cdInspectionHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            cdInspectionHeader = itemView.findViewById(R.id.cv_header_add_inspection);
        }
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {
        CardView cdInspectionFooter;

        public FooterViewHolder(View itemView) {
            super(itemView);
            cdInspectionFooter = itemView.findViewById(R.id.cv_footer_add_inspection);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCircleText;
        private TextView tvCategory;
        private ProgressBar mProgressBar;
        private CardView cdInspection;

        public ViewHolder(View convertView) {
            super(convertView);
            tvCircleText = convertView.findViewById(R.id.tv_circle_text);
            tvCategory = convertView.findViewById(R.id.tv_category);
            mProgressBar = convertView.findViewById(R.id.circular_progress_bar);
            cdInspection =convertView.findViewById(R.id.cv_add_inspection_category);
        }
    }

    private void launchCategoryActivity(InspectionChecklistItem category,int position){
            Intent intent = new Intent(context, InspectionSubCategoryActivity.class);
            intent.putExtra("inspection_id", inspectionID);
            // The category id is sent as an int from its Long value.
            intent.putExtra("category_id",category.getId().intValue());
            intent.putExtra("category_position",position);
            intent.putExtra("category_name",category.getInspectionTitle());
            ((Activity)context).startActivityForResult(intent,UPDATE_INSPECTION_CATEGORY_DETAILS);
    }

    private void launchHeaderTemplateDetailActivity(){
        Intent intent = new Intent(context, TemplateDetailListHeaderActivity.class);
        intent.putExtra("inspection_id",inspectionID);
        // Started without a result, unlike the category screen.
        context.startActivity(intent);
    }

    private void launchFooterTemplateDetailActivity(){
        Intent intent = new Intent(context, TemplateDetailListFooterActivity.class);
        intent.putExtra("inspection_id",inspectionID);
        context.startActivity(intent);
    }

    @Override
    public long getItemId(int position) {
        // Ids are adapter positions, so they shift when a category is added.
        return position;
    }

}
