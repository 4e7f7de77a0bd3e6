/*
 * Returns the support FragmentManager of the given activity by calling getSupportFragmentManager
 * on it.
 */
package com.lorbenex.admin.onsitechecklist.fragments.utils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment helpers shared by the screens.
 */
public class FragmentUtils {

    public static FragmentManager getFragmentManager(AppCompatActivity activity) {
        return activity.getSupportFragmentManager();
    }
}
