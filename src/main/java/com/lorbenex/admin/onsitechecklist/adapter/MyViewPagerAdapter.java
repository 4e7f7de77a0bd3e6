/*
 * Supplies two tab pages to a ViewPager. Position 0 holds InspectionFragments and position 1 holds
 * TemplateFragments, and the tab titles are read from string resources in the same order.
 * FragmentPagerAdapter calls getItem only when it needs a page it has not yet created.
 */
package com.lorbenex.admin.onsitechecklist.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.fragments.InspectionFragments;
import com.lorbenex.admin.onsitechecklist.fragments.TemplateFragments;

public class MyViewPagerAdapter extends FragmentPagerAdapter {

    private String tabTitles[];
    private Context context;
    /**
     * getPageTitle indexes tabTitles directly, so COUNT, the array length and the cases in getItem
     * must all stay equal.
     */
    private final int COUNT = 2;

    public MyViewPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        tabTitles = new String[] {context.getResources().getString(R.string.inspections_fragment),context.getResources().getString(R.string.templates_fragment)};
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new InspectionFragments();
            case 1:
               return new TemplateFragments();
        }
        // Reached only for positions outside 0 and 1, which the pager does not request while
        // getCount returns 2.
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public int getCount() {
        return COUNT;
    }
}
