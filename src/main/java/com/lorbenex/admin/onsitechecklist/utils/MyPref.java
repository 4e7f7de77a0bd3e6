package com.lorbenex.admin.onsitechecklist.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Plain string preferences. It reads and writes the same preference file as SettingPreference, so
 * "language_pref" written here is the code SettingPreference.onAttach applies, and the reverse.
 */
public class MyPref
{
    private final SharedPreferences mSharedPreferences;

    private MyPref(Context context)
    {
        mSharedPreferences = context.getSharedPreferences(SettingPreference.PREFERENCE_FILE_NAME,
                Context.MODE_PRIVATE);
    }

    public static MyPref getInstance(Context context)
    {
        return new MyPref(context);
    }

    /**
     * Never returns null: an absent key gives "".
     */
    public String readPrefs(String key)
    {
        return mSharedPreferences.getString(key, "");
    }

    /**
     * Written with commit(), so the value is on disk before the next screen starts.
     */
    public void writePrefs(String key, String value)
    {
        mSharedPreferences.edit().putString(key, value).commit();
    }
}
