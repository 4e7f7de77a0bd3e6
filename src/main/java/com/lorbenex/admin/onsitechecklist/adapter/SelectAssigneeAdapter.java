/*
 * Shows a fixed array of InspectionAssignee objects, one row per assignee, with each row
 * displaying the assignee's name. getCount, getItem and getView all read the array kept here
 * rather than ArrayAdapter's own storage.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.models.InspectionAssignee;

public class SelectAssigneeAdapter extends ArrayAdapter<InspectionAssignee> {
    private Context context;
    private InspectionAssignee[] values;
    private int textViewResourceId;

    /**
     * textViewResourceId is used as the layout to inflate for each row, and that layout must
     * contain a TextView with id textView.
     */
    public SelectAssigneeAdapter(Context context, int textViewResourceId, InspectionAssignee[] values) {
        super(context, textViewResourceId, values);
        this.context = context;
        this.values = values;
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public InspectionAssignee getItem(int position) {
        return values[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        convertView = inflater.inflate(textViewResourceId, parent, false);
        TextView label = convertView.findViewById(R.id.textView);
        label.setText(values[position].getName());
        return label;
    }
}
