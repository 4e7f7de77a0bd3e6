/*
 * Shows templates in a RecyclerView and narrows them with a case-insensitive title search. Two
 * lists are kept: templates is what the rows draw from, and templateList is the unfiltered source
 * that searches read, captured on the first search or by setData. The Filter builds a new list
 * from templateList on Android's worker thread, and publishResults then swaps it into templates
 * and redraws. search_string carries the lowercase query into onBindViewHolder, which bolds and
 * colours its first match in each title, and tapping a row opens TemplateDetailActivity with that
 * template's fields as extras.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.TemplateDetailActivity;
import com.lorbenex.admin.onsitechecklist.models.Template;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;

import java.util.ArrayList;

public class TemplateListAdapter extends RecyclerView.Adapter<TemplateListAdapter.ViewHolder> {
    private LayoutInflater layoutInflater;
    /**
     * Rows drawn right now. After a search this is the filtered list, not the source.
     */
    private ArrayList<Template> templates;
    /**
     * Unfiltered source for searches. It stays null until the first search or setData.
     */
    private ArrayList<Template> templateList;
    /**
     * Lowercase query from the last search in which some title matched. While it is empty, every
     * title contains it at index 0, which gives zero-length spans and so no visible highlight.
     */
    String search_string = "";
    private Context context;

    public TemplateListAdapter(Context context, ArrayList<Template> templates) {
        this.templates = templates;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Swaps the reference; the next filter starts from this list. The caller must notify the
     * adapter before rows redraw.
     */
    public void setData(ArrayList<Template> templates) {
        this.templates = templates;
        this.templateList = templates;
    }

    @Override
    public TemplateListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.layout_fragment_templates_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TemplateListAdapter.ViewHolder viewHolder, int position) {
        String testText = context.getString(R.string.template_test);
        String categoryText = context.getString(R.string.template_category);
        final Template template = templates.get(position);
        String title = template.getTitle();
        if (!TextUtils.isEmpty(title)) {
            String title_lower = title.toLowerCase();
            // highlight the current search text inside the title
            if (title_lower.contains(search_string)) {
                // Only the first occurrence is marked. For example, title "Fire Safety" with
                // search "safe" gives index 5 and end 9, so characters 5 to 8 ("Safe") turn bold
                // and primary-coloured.
                int index = title_lower.indexOf(search_string);
                int search_string_end = index + search_string.length();
                Spannable highlightedText = Spannable.Factory.getInstance().newSpannable(title);
                highlightedText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)), index, search_string_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                highlightedText.setSpan(new StyleSpan(Typeface.BOLD), index, search_string_end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                viewHolder.tvTemplateTitle.setText(highlightedText, TextView.BufferType.SPANNABLE);
            } else {
                viewHolder.tvTemplateTitle.setText(title);
            }
        } else {
            viewHolder.tvTemplateTitle.setText("");
        }
        viewHolder.tvTemplateReference.setText(template.getReference());
        // Picks the label for each count: a count above 1 takes template_test or
        // template_category, and 1 or 0 takes the _0 string. For example, 1 test and 3 categories
        // renders "1 " + template_test_0 + " 3 " + template_category.
        if (template.getTestCount() > 1) {
            if (template.getCategoryCount() > 1) {
                viewHolder.tvTemplateTest.setText(template.getTestCount() + " " + testText + " " + template.getCategoryCount() + " " + categoryText);
            } else {
                viewHolder.tvTemplateTest.setText(template.getTestCount() + " " + testText + " " + template.getCategoryCount() + " " + context.getString(R.string.template_category_0));
            }

        } else {
            if (template.getCategoryCount() > 1) {
                viewHolder.tvTemplateTest.setText(template.getTestCount() + " " + context.getString(R.string.template_test_0) + " " + template.getCategoryCount() + " " + categoryText);
            } else {
                viewHolder.tvTemplateTest.setText(template.getTestCount() + " " + context.getString(R.string.template_test_0) + " " + template.getCategoryCount() + " " + context.getString(R.string.template_category_0));
            }
        }

        // A null or empty creation time leaves the date blank rather than passing it to the
        // converter.
        if (!TextUtils.isEmpty(template.getCreatedAt())) {
            viewHolder.tvTemplateDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(template.getCreatedAt()));
        } else {
            viewHolder.tvTemplateDate.setText("");
        }
        // A new listener is set on every bind and replaces the one from the row's previous
        // template. The final template captured here is the one opened.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent templateDetailIntent = new Intent(context, TemplateDetailActivity.class);
                // The detail screen gets these values only under these string keys, so renaming a
                // key means renaming it where it is read.
                templateDetailIntent.putExtra("row_id", template.getId());
                templateDetailIntent.putExtra("template_title", template.getTitle());
                templateDetailIntent.putExtra("reference", template.getReference());
                templateDetailIntent.putExtra("created_date", template.getCreatedAt());
                templateDetailIntent.putExtra("updated_date", template.getUpdatedAt());
                context.startActivity(templateDetailIntent);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public int getItemCount() {
        return templates.size();
    }

    /**
     * Each call returns a new Filter, and all of them share this adapter's lists and
     * search_string.
     */
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<Template> filteredList = new ArrayList<>();

                // keep the full, unfiltered list on the first search
                if (templateList == null) {
                    // Before any search, templates still holds the full list. Capturing it here
                    // makes later searches start from every template instead of narrowing the
                    // previous result.
                    templateList = templates;
                }

                if (constraint != null) {
                    if (templateList != null && templateList.size() > 0) {
                        for (final Template template : templateList) {
                            // Substring test on lowercased text, with a null title treated as
                            // empty. An empty query matches every title and so returns the full
                            // list.
                            if ((template.getTitle() == null ? "" : template.getTitle()).toLowerCase().contains(constraint.toString().toLowerCase())) {

                                filteredList.add(template);
                                search_string = constraint.toString().toLowerCase();
                            }
                        }
                    }

                    filterResults.values = filteredList;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread, so the list swap and the redraw it triggers happen
                // together.
                templates = (ArrayList<Template>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTemplateTitle;
        private TextView tvTemplateReference;
        private TextView tvTemplateTest;
        private TextView tvTemplateDate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTemplateTitle = itemView.findViewById(R.id.tv_template_title);
            tvTemplateReference = itemView.findViewById(R.id.tv_template_reference);
            tvTemplateTest = itemView.findViewById(R.id.tv_template_test);
            tvTemplateDate = itemView.findViewById(R.id.tv_template_date);
        }
    }
}
