/*
 * A list adapter for checklist categories, where each row shows a 1-based number, the title and a
 * progress ring. Rows are recycled through a ViewHolder kept in the view's tag. Each bind resets
 * every field, so a recycled row shows nothing left over from an earlier item.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;

import java.util.ArrayList;

/*
* Adapter is used to show inspection category items
* */
public class AddInspectionAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<InspectionChecklistItem> categoryList;
    private Context context;

    public AddInspectionAdapter(Context context, ArrayList<InspectionChecklistItem> categoryList) {
        this.categoryList = categoryList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public InspectionChecklistItem getItem(int position) {
        return categoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_add_inspection_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        InspectionChecklistItem category = categoryList.get(position);
        // Numbers start at 1, so position 0 shows "1".
        holder.tvCircleText.setText("" + (position + 1));

        // An empty title clears the text, because a recycled row still holds the previous item's
        // title.
        if (!TextUtils.isEmpty(category.getInspectionTitle())) {
            holder.tvCategory.setText(category.getInspectionTitle());
        } else {
            holder.tvCategory.setText("");
        }

        // A percentage above 0 animates the ring from 0 to that value over 1000 ms, slowing toward
        // the end; null, 0 or a negative value sets 0 directly.
        if (category.getCompletedTestPercentage() != null) {
            if(category.getCompletedTestPercentage() >0){
                ObjectAnimator progressAnimator = ObjectAnimator.ofInt(holder.mProgressBar, "progress", 0,category.getCompletedTestPercentage());
                progressAnimator.setDuration(1000);
                progressAnimator.setInterpolator(new DecelerateInterpolator());
                progressAnimator.start();
            }else {
                holder.mProgressBar.setProgress(0);
            }

        } else {
            holder.mProgressBar.setProgress(0);
        }

        return convertView;
    }

    /**
     * Looks up the three views once, when the row is created.
     */
    protected class ViewHolder {
        private TextView tvCircleText;
        private TextView tvCategory;
        private ProgressBar mProgressBar;

        public ViewHolder(View convertView) {
            tvCircleText = convertView.findViewById(R.id.tv_circle_text);
            tvCategory = convertView.findViewById(R.id.tv_category);
            mProgressBar = convertView.findViewById(R.id.circular_progress_bar);
        }
    }
}
