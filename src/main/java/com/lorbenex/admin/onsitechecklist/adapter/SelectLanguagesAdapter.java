/*
 * Shows a single-choice list of language names, each row having a radio button inside a clickable
 * container. Both views carry the row's position as their tag. Tapping either one stores that
 * position in selectedPosition and redraws the list, so only the tapped row shows as checked.
 * getSelectedItem turns the chosen position into a language code through a fixed table, so the
 * names passed in must appear in that table's order.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorbenex.admin.onsitechecklist.R;

public class SelectLanguagesAdapter extends BaseAdapter {
    private Context context;
    /**
     * -1 means nothing is selected; getSelectedItem returns "" in that case.
     */
    private int selectedPosition = -1;
    private String[] mLanguagesList;

    public SelectLanguagesAdapter(Context context, String[] mLanguagesList) {
        this.mLanguagesList = mLanguagesList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return mLanguagesList.length;
    }

    @Override
    public String getItem(int position) {
        return mLanguagesList[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.child_select_language_layout, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLanguageName = convertView.findViewById(R.id.tv_language_name);
            viewHolder.radioButton = convertView.findViewById(R.id.radio_button);
            viewHolder.rlLanguage = convertView.findViewById(R.id.rl_language);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvLanguageName.setText(mLanguagesList[position]);
        // Each row is checked only if its position equals selectedPosition, so a redraw removes
        // the check from the previously selected row.
        viewHolder.radioButton.setChecked(position == selectedPosition);
        // The position is stored in the tags because reused rows keep their views. The click
        // handler reads the tag at click time, so it always gets the position of the row currently
        // shown.
        viewHolder.radioButton.setTag(position);
        viewHolder.rlLanguage.setTag(position);

        // The radio button and the whole row container share one handler, so tapping anywhere on
        // the row selects it.
        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemCheckChanged(v);
            }
        });

        viewHolder.rlLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemCheckChanged(v);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        private TextView tvLanguageName;
        private RadioButton radioButton;
        private RelativeLayout rlLanguage;
    }

    /**
     * selectedPosition is not reset, so an earlier index carries over to the new array.
     */
    public void setData(String[] mLanguagesList) {
        this.mLanguagesList = mLanguagesList;
        notifyDataSetChanged();
    }

    private void itemCheckChanged(View v) {
        // The tag was set from an int in getView, so it unboxes back to the clicked row's
        // position.
        selectedPosition = (Integer) v.getTag();
        notifyDataSetChanged();
    }

    // Maps the selected list position to its language code
    public String getSelectedItem() {
        // Positions 0 to 13 each map to one code; for example, position 3 returns "zh-Hans". Any
        // other value, including -1, falls through to the empty string.
        if (selectedPosition != -1) {
            if (selectedPosition == 0) {
                return "en";
            } else if (selectedPosition == 1) {
                return "ja";
            } else if (selectedPosition == 2) {
                return "ko";
            } else if (selectedPosition == 3) {
                return "zh-Hans";
            } else if (selectedPosition == 4) {
                return "zh-Hant";
            } else if (selectedPosition == 5) {
                return "de";
            } else if (selectedPosition == 6) {
                return "fr";
            } else if (selectedPosition == 7) {
                return "pt";
            } else if (selectedPosition == 8) {
                return "pt-BR";
            } else if (selectedPosition == 9) {
                return "es-ES";
            } else if (selectedPosition == 10) {
                return "it";
            } else if (selectedPosition == 11) {
                return "ru";
            } else if (selectedPosition == 12) {
                return "ar";
            } else if (selectedPosition == 13) {
                return "pl";
            }
        }
        return "";
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * No notifyDataSetChanged here, so rows already drawn keep their old check until the list next
     * redraws.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
