/*
 * Binds a list of template categories to the rows of an AdapterView such as a ListView, reusing
 * each inflated row through a ViewHolder stored as the view's tag. Each row shows a 1-based number
 * with the category title and the category's test count, and the row's edit, copy and delete icons
 * are hidden. The adapter reads the list it was given directly, so setData and clearList both act
 * on that shared reference.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.models.TemplateCategory;

import java.util.ArrayList;

public class TemplateDetailAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private ArrayList<TemplateCategory> templateCategories;
    private Context context;

    public TemplateDetailAdapter(Context context, ArrayList<TemplateCategory> templateCategories) {
        this.templateCategories = templateCategories;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only swaps the reference. Nothing redraws until the caller invokes notifyDataSetChanged.
     */
    public void setData(ArrayList<TemplateCategory> templateCategories) {
        this.templateCategories = templateCategories;
    }


    /**
     * Empties the list object itself, so any other holder of the same ArrayList also sees it
     * empty.
     */
    public void clearList() {
        templateCategories.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return templateCategories.size();
    }

    @Override
    public Object getItem(int position) {
        return templateCategories.get(position);
    }

    /**
     * Ids are plain positions, so they do not stay with an item when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String testCategoryText = context.getString(R.string.template_detail_test_category);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_template_detail_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TemplateCategory templateCategory = templateCategories.get(position);
        // Numbering is position + 1. Row 0 titled "Roof" reads "1. Roof".
        viewHolder.tvCategory.setText((position + 1) + ". " + templateCategory.getTitle());
        viewHolder.tvTestCategory.setText(templateCategory.getTestCount() + " " + testCategoryText);
        // Hidden on each bind, so a recycled row never shows them.
        viewHolder.ivCopy.setVisibility(View.GONE);
        viewHolder.ivEdit.setVisibility(View.GONE);
        viewHolder.ivDelete.setVisibility(View.GONE);
        return convertView;
    }

    static class ViewHolder {
        private TextView tvCategory;
        private TextView tvTestCategory;
        private ImageView ivEdit;
        private ImageView ivCopy;
        private ImageView ivDelete;

        public ViewHolder(View view) {
            tvCategory = view.findViewById(R.id.tv_td_category);
            tvTestCategory = view.findViewById(R.id.tv_td_test_category);
            ivEdit = view.findViewById(R.id.iv_edit);
            ivCopy = view.findViewById(R.id.iv_copy);
            ivDelete = view.findViewById(R.id.iv_delete);
        }
    }
}
