/*
 * A list adapter that shows one row per checklist item, with the row holding only the item's
 * title. getView inflates a row only when no recycled view is given and keeps its TextView in a
 * ViewHolder stored as the view's tag.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;

import java.util.ArrayList;

/*
* Adapter is used to show inspection sub category items
* */
public class ActionAssigneeAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list are what the adapter reads.
     */
    private ArrayList<InspectionChecklistItem> subList;
    private Context context;

    public ActionAssigneeAdapter(Context context, ArrayList<InspectionChecklistItem> subList) {
        this.subList = subList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return subList.size();
    }

    @Override
    public InspectionChecklistItem getItem(int position) {
        return subList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated once and its TextView is cached in the tag, so later binds skip
        // findViewById.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.child_action_assignee_layout, parent, false);
            holder = new ViewHolder();
            holder.tvSubCategoryName = convertView.findViewById(R.id.tvSubCategoryName);

            convertView.setTag(holder);

        } else {
            // A recycled row already carries its holder from the branch above.
            holder = (ViewHolder) convertView.getTag();

        }

        InspectionChecklistItem category = subList.get(position);
        holder.tvSubCategoryName.setText(category.getInspectionTitle());
        return convertView;
    }

    static class ViewHolder {
        TextView tvSubCategoryName;
    }

}
