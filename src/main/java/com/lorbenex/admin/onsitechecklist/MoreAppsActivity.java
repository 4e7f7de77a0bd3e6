package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

/**
 * Lists the maker's other apps. A tap opens the app's store page, the Play Store one where it
 * exists, otherwise the App Store one.
 */
public class MoreAppsActivity extends AppCompatActivity {

    private static final String[] APP_NAMES = {"LorbeNex", "SnagBricks", "Snap Markup", "SnagId", "Web2Pics", "Pics2Pdf"};
    private static final String[] APP_LINKS = {AppConstants.LORBENEX_ANDROID, AppConstants.SNAGBRICKS_ANDROID,
            AppConstants.SNAGMARKUP_ANDROID, AppConstants.SNAGID_ANDROID, AppConstants.WEB2PICS_IOS, AppConstants.PICS2PDF_IOS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_apps);
        AppUtility.checkScreenOrientation(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.home_nav_more_apps));
        }

        ListView lvApps = findViewById(R.id.lv_more_apps);
        lvApps.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, APP_NAMES));
        lvApps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtility.openWebBrowser(MoreAppsActivity.this, APP_LINKS[position]);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
