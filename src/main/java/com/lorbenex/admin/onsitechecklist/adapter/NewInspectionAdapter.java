/*
 * Feeds Template objects to a ListView as rows built from layout_new_inspection_item. The adapter
 * keeps the caller's list and inflates a row only when no recycled view is offered. It caches the
 * row's three TextViews in a ViewHolder stored as the view's tag, so recycled rows are rebound
 * without further lookups. Each bind sets the title, shows or collapses the reference, and writes
 * one count line from the test and category counts.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.models.Template;

import java.util.ArrayList;

/**
 * The templates a new inspection can be made from: title, reference and counts. Row clicks are
 * left to the ListView's OnItemClickListener.
 */
public class NewInspectionAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * Stored without copying; getCount, getItem and getView all read it, so it must not be null.
     */
    private ArrayList<Template> templates;
    private Context context;

    public NewInspectionAdapter(Context context, ArrayList<Template> templates) {
        this.templates = templates;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Template getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_new_inspection_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Template template = templates.get(position);
        viewHolder.tvTitle.setText(template.getTitle());
        if (!TextUtils.isEmpty(template.getReference())) {
            viewHolder.tvReference.setText(template.getReference());
            // VISIBLE is set again because a recycled row may have been collapsed for an earlier
            // template.
            viewHolder.tvReference.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvReference.setVisibility(View.GONE);
        }
        // Same wording as the Templates tab: the plural strings only for counts above 1.
        String testText = context.getString(template.getTestCount() > 1 ? R.string.template_test : R.string.template_test_0);
        String categoryText = context.getString(template.getCategoryCount() > 1 ? R.string.template_category : R.string.template_category_0);
        // With 3 tests and 1 category this gives "3 " + template_test + " 1 " +
        // template_category_0.
        viewHolder.tvCount.setText(template.getTestCount() + " " + testText + " " + template.getCategoryCount() + " " + categoryText);
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        private TextView tvTitle;
        private TextView tvReference;
        private TextView tvCount;

        ViewHolder(View view) {
            tvTitle = view.findViewById(R.id.tv_new_inspection_title);
            tvReference = view.findViewById(R.id.tv_new_inspection_reference);
            tvCount = view.findViewById(R.id.tv_new_inspection_count);
        }
    }
}
