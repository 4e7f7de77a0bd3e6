/*
 * Hosts the home screen: a ViewPager with two tabs, inspections at page 0 and templates at page 1,
 * plus a floating action button whose action depends on the selected page. onViewCreated binds the
 * views and builds the pager first, then attaches listeners, because the listeners use the pager
 * and button that init looks up. A page-change listener records the selected index in
 * pagePosition, and the button reads it to open either the new-inspection or the add-template
 * screen.
 */
package com.lorbenex.admin.onsitechecklist.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.lorbenex.admin.onsitechecklist.AddTemplateActivity;
import com.lorbenex.admin.onsitechecklist.NewInspectionActivity;
import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.adapter.HomePageAdapter;
import com.lorbenex.admin.onsitechecklist.fragments.utils.FragmentUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Fragment commonly used for home page.
 */
public class HomeFragment extends Fragment {

    /**
     * Holds the fully qualified class name of this fragment.
     */
    public static final String NAME = HomeFragment.class.getName();
    private TabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private ViewPager mViewPager;
    /**
     * Starts at 0 to match the pager's first page before any page-change callback fires.
     */
    private int pagePosition = 0;
    private FloatingActionButton mFloatingActionButton;
    private HomePageAdapter homePageAdapter;
    private Activity mactivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mactivity =activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container , false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        setListener();

    }

    private void init(View view) {
        appBarLayout  = view.findViewById(R.id.appBarLayout);
        mViewPager    = view.findViewById(R.id.viewPager);
        tabLayout     = view.findViewById(R.id.tabLayout);
        mFloatingActionButton = view.findViewById(R.id.fab);

        if (mViewPager != null) {
            //keep pages loaded
            mViewPager.setOffscreenPageLimit(2);
            //setting up adapter
            setUpViewPager(mViewPager);
        }
    }

    private void setListener() {
        mViewPager.addOnPageChangeListener(
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The button reads this index on each click, so its action follows the tab
                    // currently selected.
                    pagePosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indices follow the order of the addFragment calls in setUpViewPager; any other
                // index does nothing.
                switch (pagePosition) {
                    case 0:
                        launchAddInspectionActivity();
                        break;
                    case 1:
                        launchAddTemplateActivity();
                        break;
                }
            }
        });
    }


    private void launchAddInspectionActivity() {
        Intent intent = new Intent(getActivity(), NewInspectionActivity.class);
        startActivity(intent);
    }

    private void launchAddTemplateActivity() {
        Intent intent = new Intent(getActivity(), AddTemplateActivity.class);
        // These extras mark the launch as a new template rather than an edit: action is
        // add_template and template_update_mode is false.
        intent.putExtra("action", "add_template");
        intent.putExtra("template_update_mode", false);
        startActivity(intent);
    }
    /**
     * Builds the adapter with the inspections page first and the templates page second, then links
     * the tab strip so tabs are created from the pager's pages.
     */
    private void setUpViewPager(final ViewPager viewPager) {
        // The cast needs the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        FragmentManager supportFragmentManager = FragmentUtils.getFragmentManager((AppCompatActivity)getActivity());
        homePageAdapter = new HomePageAdapter(supportFragmentManager);
        homePageAdapter
            .addFragment(new InspectionFragments(), getString(R.string.inspections_fragment));
        homePageAdapter
            .addFragment(new TemplateFragments(), getString(R.string.templates_fragment));
        viewPager.setAdapter(homePageAdapter);
        tabLayout.setupWithViewPager(viewPager);

    }
}
