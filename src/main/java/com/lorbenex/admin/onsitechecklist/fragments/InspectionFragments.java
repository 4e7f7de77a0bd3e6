/*
 * Shows the stored inspections in a scrolling list inside HomeActivity, with hint text when there
 * are none, a search box that filters the list and a pop-up menu that changes the sort order. Each
 * onStart reloads the list from InspectionDbOperation using the current sortBy key and hands it to
 * InspectionListAdapter, and choosing a sort item repeats that reload with a new key. Scrolling
 * the list hides or shows HomeActivity's floating button through the static HomeActivity.isHide
 * flag. The views bound in onViewCreated must exist before onStart loads data, because the hint
 * toggling touches them.
 */
package com.lorbenex.admin.onsitechecklist.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.HomeActivity;
import com.lorbenex.admin.onsitechecklist.InspectionDetailActivity;
import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.adapter.InspectionListAdapter;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.DismissKeyboardListener;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import java.util.ArrayList;

public class InspectionFragments extends Fragment {

    private RecyclerView lvInspections;
    private TextView tvInspection;
    private SearchView searchView;

    /**
     * Activity context saved in onAttach; the scroll listener casts it to HomeActivity, and the
     * options menu uses it for the search service, the font and the pop-up theme.
     */
    private Context context;
    private InspectionDbOperation inspectionDbOperation;
    /**
     * Latest result of getAllInspectionFromDb, null until the first onStart; the refresh, hint and
     * search code all treat null the same as an empty list.
     */
    private ArrayList<Inspection> inspectionList;

    private InspectionListAdapter inspectionsListAdapter;

    /**
     * Sort key passed to the database query. It starts as sort_by_id and is replaced from the
     * pop-up menu, and because the field outlives onStop, the next onStart reloads in the chosen
     * order.
     */
    private String sortBy = "sort_by_id";
    private RelativeLayout parent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // run, so neither the search box nor the sort menu would appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inspections, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setListener();
    }

    private void init(View view) {
        parent = view.findViewById(R.id.parent);
        // Taps on the root layout go to a DismissKeyboardListener built from the host activity.
        parent.setOnClickListener(new DismissKeyboardListener(getActivity()));

        lvInspections = view.findViewById(R.id.lv_inspections);
        lvInspections.setHasFixedSize(true);
        lvInspections.setLayoutManager(new LinearLayoutManager(getActivity()));
        lvInspections.setNestedScrollingEnabled(false);

        tvInspection = view.findViewById(R.id.tv_add_inspection);
        // The adapter starts with an empty list and is only filled by refreshAllInspection once
        // the database has returned rows.
        inspectionsListAdapter = new InspectionListAdapter(getActivity(), new ArrayList<Inspection>());
        lvInspections.setAdapter(inspectionsListAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty sortBy falls back to sort_by_id, so the query always gets a key.
        if (!TextUtils.isEmpty(sortBy)) {
            getAllInspectionFromDb(sortBy);
        } else {
            getAllInspectionFromDb("sort_by_id");
        }
        // Loading on its own only switches between list and hint; this call is what hands the rows
        // to the adapter.
        refreshAllInspection();
    }

    private void refreshAllInspection() {
        if (inspectionList != null && inspectionList.size() > 0) {
            inspectionsListAdapter.setData(inspectionList);
            displayInspectionHint();
            SettingPreference preference = new SettingPreference(context);
            if (inspectionList.size() >= 2) {
                preference.isRateUsCompleted();
            }
        }
    }

    private void getAllInspectionFromDb(String sortBy) {
        // The database helper is created on the first load and then reused by later onStart calls
        // and sort changes.
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(getActivity());
        }
        inspectionList = inspectionDbOperation.getAllInspectionFromDB(sortBy);
        displayInspectionHint();
    }

    private void setListener() {
        lvInspections.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy (scrolling toward the end of the list) hides the button, and zero
                // or negative dy shows it.
                if (dy > 0) {
                    // The static HomeActivity.isHide flag makes each hide or show call happen once
                    // per change of direction rather than on every scroll step.
                    if(!HomeActivity.isHide) {
                        ((HomeActivity)context).hideFloatingButton();
                        HomeActivity.isHide = true;
                    }
                } else {
                    if(HomeActivity.isHide) {
                        ((HomeActivity)context).showFloatingButton();
                        HomeActivity.isHide = false;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private void displayInspectionHint() {
        //if in db inspection is present then display data otherwise msg
        boolean isInspectionDisplay = false;
        // A non-empty list shows the RecyclerView and hides the hint; a null or empty list does
        // the reverse and sets the add_to_inspection text.
        if (inspectionList != null && inspectionList.size() > 0) {
            isInspectionDisplay = true;
            tvInspection.setVisibility(View.GONE);
            lvInspections.setVisibility(View.VISIBLE);
        }
        if (!isInspectionDisplay) {
            tvInspection.setText(R.string.add_to_inspection);
            tvInspection.setVisibility(View.VISIBLE);
            lvInspections.setVisibility(View.GONE);
        }
    }

    private void launchInspectionDetailActivity(Inspection inspection) {
        Intent inspectionDetailIntent = new Intent(getActivity(), InspectionDetailActivity.class);
        inspectionDetailIntent.putExtra("inspection_id", (long) inspection.getId());
        startActivity(inspectionDetailIntent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.home_menu, menu);

        // searchView is kept in a field so that onResume can collapse it; the text field inside it
        // is found by search_src_text and given the Roboto regular font.
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.home_search).getActionView();
        TextView textView = searchView.findViewById(R.id.search_src_text);
        textView.setTypeface(ResourcesCompat.getFont(context, R.font.roboto_font_family_regular));
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint(getActivity().getResources().getString(R.string.search_inspection_hint));
        SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering is skipped while the list is null or empty; otherwise every change of
                // text is passed to the adapter's filter.
                if (inspectionList != null && inspectionList.size() > 0) {
                    inspectionsListAdapter.getFilter().filter(newText);
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning true tells SearchView that the submit is handled, so it skips its
                // default search action, and results come only from onQueryTextChange.
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        //close search view
        if (searchView != null) {
            // searchView stays null until the options menu is created; after that, each resume
            // collapses it and asks HomeActivity to close its search state.
            searchView.setIconified(true);
            ((HomeActivity) getActivity()).closeSearchView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only home_more opens the sort pop-up; every item still returns true.
        if (id == R.id.home_more) {
            showPopUpMenu();
        }
        return true;
    }

    private void showPopUpMenu() {
        // The pop-up is anchored to the activity's home_more view and styled through a
        // ContextThemeWrapper with R.style.PopupMenu.
        View menuItemView = getActivity().findViewById(R.id.home_more);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, menuItemView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.inspection_menu_more_pop_up, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Each of the four menu ids maps to one sort key string; any other id leaves
                // sortBy unchanged, but the list is still reloaded.
                switch (menuItem.getItemId()) {
                    case R.id.by_job_reference:
                        sortBy = "sort_by_reference";
                        break;
                    case R.id.by_alphbetic:
                        sortBy = "sort_by_alphabetic";
                        break;
                    case R.id.by_last_updated:
                        sortBy = "sort_by_last_update";
                        break;
                    case R.id.by_audit_date:
                        sortBy = "sort_by_created_date";
                        break;
                }
                // Reloading and then refreshing, in this order, puts the newly sorted rows into
                // the adapter straight away instead of waiting for the next onStart.
                getAllInspectionFromDb(sortBy);
                refreshAllInspection();
                return true;
            }
        });
        popup.show();
    }

    private void showRateUsDialog() {
        final SettingPreference pref = new SettingPreference(context);
        View rateUsView = LayoutInflater.from(context)
                .inflate(R.layout.rate_us_layout, null);

        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setCancelable(false);
        mBuilder.setView(rateUsView);
        final TextView tvRateNow = rateUsView.findViewById(R.id.tvRateNow);
        final TextView tvNotNow = rateUsView.findViewById(R.id.tvNotNow);

        final AlertDialog dialog = mBuilder.create();
        dialog.show();

        tvRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pref.setRateUsStatus(true);
                pref.setAppOpenCount(AppConstants.DEFAULT_APP_OPEN_COUNT);
                dialog.dismiss();
                AppUtility.rateUs(context);
            }
        });

        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pref.setRateUsStatus(false);
                pref.setAppOpenCount(AppConstants.DEFAULT_APP_OPEN_COUNT);
                dialog.cancel();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                pref.setRateUsStatus(false);
                pref.setAppOpenCount(AppConstants.DEFAULT_APP_OPEN_COUNT);
            }
        });
    }

}
