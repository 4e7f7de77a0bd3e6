/*
 * Shows the stored templates in a RecyclerView, or a prompt text when there are none, and lets the
 * user sort and search them. Every load goes through refreshAllTemplates, which reads
 * TemplateDbOperation with the current sortBy and sets a new TemplateListAdapter; onStart, the
 * TEMPLATE_INSERTED receiver and the sort popup all call it. The receiver is registered in
 * onViewCreated and removed in onDestroyView. The toolbar menu adds a SearchView whose text
 * changes go to the adapter's filter, and the overflow item opens a popup that changes sortBy.
 */
package com.lorbenex.admin.onsitechecklist.fragments;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.HomeActivity;
import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.adapter.TemplateListAdapter;
import com.lorbenex.admin.onsitechecklist.db.TemplateDbOperation;
import com.lorbenex.admin.onsitechecklist.models.Template;
import com.lorbenex.admin.onsitechecklist.receiver.MyLocalBroadcast;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.DismissKeyboardListener;

import java.util.ArrayList;

/**
 * Lists stored templates in the chosen sort order and filters them from the toolbar search. The
 * list reloads when the tab starts and when DefaultTemplateService reports a stored default
 * template.
 */
public class TemplateFragments extends Fragment {

    /**
     * Null until onViewCreated runs; refreshAllTemplates checks it before loading.
     */
    private RecyclerView lvTemplates;
    private TextView tvTemplate;
    private SearchView searchView;

    /**
     * Set in onAttach and used for the receiver, the search service and the search font.
     */
    private Context context;
    /**
     * Created on the first load and reused afterwards.
     */
    private TemplateDbOperation templateDbOperation;
    /**
     * Replaced on each load; the search listener reads it to skip filtering an empty or unloaded
     * list.
     */
    private ArrayList<Template> templateList;

    private TemplateListAdapter templateListAdapter;

    /**
     * Not saved in the instance state, so a recreated fragment loads in id order again.
     */
    private String sortBy = AppConstants.SORT_BY_ID;

    private final BroadcastReceiver templateInsertedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshAllTemplates();
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_templates, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout parent = view.findViewById(R.id.parent);
        parent.setOnClickListener(new DismissKeyboardListener(getActivity()));

        lvTemplates = view.findViewById(R.id.lv_templates);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full layout pass on them.
        lvTemplates.setHasFixedSize(true);
        lvTemplates.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvTemplate = view.findViewById(R.id.tv_add_template);

        // Registered only after lvTemplates and tvTemplate are found, because the receiver calls
        // refreshAllTemplates, which uses both.
        MyLocalBroadcast.registerBroadcast(context, templateInsertedReceiver, MyLocalBroadcast.TEMPLATE_INSERTED);
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onViewCreated; without it the receiver would stay
        // registered after the view is gone.
        MyLocalBroadcast.unRegisterBroadcast(context, templateInsertedReceiver);
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading in onStart keeps the list in step with the database each time the fragment
        // becomes visible.
        refreshAllTemplates();
    }

    /**
     * Reloads the templates in the current sort order. A new adapter is set each time, so the
     * search filter starts from the fresh list.
     */
    private void refreshAllTemplates() {
        // Returns without loading when the view does not exist yet.
        if (lvTemplates == null) {
            return;
        }
        if (templateDbOperation == null) {
            templateDbOperation = new TemplateDbOperation(getActivity());
        }
        templateList = templateDbOperation.getAllTemplate(sortBy);
        templateListAdapter = new TemplateListAdapter(getActivity(), templateList);
        lvTemplates.setAdapter(templateListAdapter);

        if (templateList.size() > 0) {
            tvTemplate.setVisibility(View.GONE);
            lvTemplates.setVisibility(View.VISIBLE);
        } else {
            tvTemplate.setText(R.string.home_add_to_template);
            tvTemplate.setVisibility(View.VISIBLE);
            lvTemplates.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_menu, menu);

        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.home_search).getActionView();
        // search_src_text is the SearchView's inner text field, so the font is set on the query
        // text itself.
        TextView textView = searchView.findViewById(R.id.search_src_text);
        textView.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_font_family_regular));
        // Links the search view to the host activity's searchable configuration through
        // SearchManager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint(getString(R.string.home_search_template_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // templateListAdapter is set together with templateList in refreshAllTemplates, so
                // a non-null list here means the adapter exists.
                if (templateList != null && templateList.size() > 0) {
                    templateListAdapter.getFilter().filter(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true marks the submit as handled, so the SearchView does not launch a
                // search intent of its own.
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the search view is collapsed; the cast needs the host to be a
        // HomeActivity.
        if (searchView != null) {
            searchView.setIconified(true);
            ((HomeActivity) getActivity()).closeSearchView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.home_more) {
            showPopUpMenu();
        }
        // Returns true for every item, not only home_more, so all items count as handled here.
        return true;
    }

    private void showPopUpMenu() {
        // The popup is anchored to the toolbar item's view, looked up in the activity.
        View menuItemView = getActivity().findViewById(R.id.home_more);
        // Wrapping the context applies the PopupMenu style to the popup.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, menuItemView);
        popup.getMenuInflater().inflate(R.menu.inspection_menu_more_pop_up, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // An unmatched id leaves sortBy as it was, but the list still reloads.
                switch (menuItem.getItemId()) {
                    case R.id.by_job_reference:
                        sortBy = AppConstants.SORT_BY_REFERENCE;
                        break;
                    case R.id.by_alphbetic:
                        sortBy = AppConstants.SORT_BY_ALPHABETIC;
                        break;
                    case R.id.by_last_updated:
                        sortBy = AppConstants.SORT_BY_LAST_UPDATE;
                        break;
                    case R.id.by_audit_date:
                        sortBy = AppConstants.SORT_BY_CREATED_DATE;
                        break;
                }
                refreshAllTemplates();
                return true;
            }
        });
        popup.show();
    }
}
