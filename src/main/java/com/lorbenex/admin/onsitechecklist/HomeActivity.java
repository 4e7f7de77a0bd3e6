/*
 * Main screen: a ViewPager of inspection and template tabs under a toolbar with a navigation
 * drawer, plus a floating button whose action depends on the selected tab. pagePosition links the
 * pager to that button; it is read from the "open_tab" extra and updated on every page change.
 * Drawer items switch tabs or open settings, help, mail and rating screens. The feedback item
 * copies the app database to a file and attaches it to a support mail. A touch outside a focused
 * text field hides the keyboard, back needs two presses to exit, and a rate dialog may appear on
 * create.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.lorbenex.admin.onsitechecklist.adapter.MyViewPagerAdapter;
import com.lorbenex.admin.onsitechecklist.db.AppSqliteOpenHelper;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An activity for displays list of inspections along with tab bar.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener, NavigationView.OnNavigationItemSelectedListener {

    private TabLayout tabs;
    private ViewPager mViewPager;
    private FloatingActionButton mFloatingActionButton;
    private MyViewPagerAdapter viewPagerAdapter;
    private DrawerLayout mDrawerLayout;
    private Toolbar mToolbar;
    /**
     * Index of the current pager page, compared with AppConstants.OPEN_INSPECTION and
     * OPEN_TEMPLATE to pick the floating button's action.
     */
    private int pagePosition = 0;
    public static boolean isHide;
    /**
     * Set by the first back press and cleared by a delayed task, so only a second press within
     * that window leaves the activity.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        AppUtility.checkScreenOrientation(this);
        initView();
        setClickListener();
        displayRateUsDialog();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {

        View view = getCurrentFocus();
        // Only finishing or moving touches are handled, only while an EditText has focus, and text
        // fields whose classes are in the android.webkit package are left alone.
        if (view != null && (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
            int[] scrcoords = new int[2];
            view.getLocationOnScreen(scrcoords);

            // Converts the raw screen point into the view's parent coordinates so it can be
            // compared with getLeft/getRight/getTop/getBottom. For example, a field with left 20
            // drawn at screen x 100 and touched at raw x 90 gives x = 90 + 20 - 100 = 10, which is
            // left of 20 and so outside the field.
            float x = motionEvent.getRawX() + view.getLeft() - scrcoords[0];
            float y = motionEvent.getRawY() + view.getTop() - scrcoords[1];

            // Touch outside the focused field hides the keyboard
            if (x < view.getLeft() || x > view.getRight() || y < view.getTop() || y > view.getBottom()) {
                AppUtility.hideSoftKeyboard(HomeActivity.this, view);
                closeSearchView();
            }
        }

        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(motionEvent);
    }

    private void setClickListener() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                pagePosition = i;
                showFloatingButton();

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A page index that matches neither constant makes the button do nothing.
                switch (pagePosition) {
                    case AppConstants.OPEN_INSPECTION:
                        launchAddInspectionActivity();
                        break;
                    case AppConstants.OPEN_TEMPLATE:
                        launchAddTemplateActivity();
                        break;
                }
            }
        });
    }

    private void launchAddInspectionActivity() {
        Intent intent = new Intent(HomeActivity.this,
                NewInspectionActivity.class);
        startActivity(intent);
    }

    private void launchAddTemplateActivity() {
        Intent intent = new Intent(HomeActivity.this,
                AddTemplateActivity.class);
        // These extras open the template screen to add a new template, with update mode off.
        intent.putExtra("action", "add_template");
        intent.putExtra("template_update_mode", false);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // An open drawer absorbs the back press; the two-press exit applies only once the drawer
        // is closed.
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawers();
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.click__back_again_to_exit, Toast.LENGTH_SHORT).show();

            // The flag is cleared after 2000 ms, so a press later than that starts the cycle again
            // with a new toast.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }

    private void initView() {
        mViewPager = findViewById(R.id.mViewPager);
        // Keeps up to two pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(2);
        mToolbar = findViewById(R.id.toolbar);
        tabs = findViewById(R.id.tabs);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mFloatingActionButton = findViewById(R.id.fab);

        // Must be read before setUpToolbar, which moves the pager to this index; without the
        // extra, the inspection tab opens.
        pagePosition = getIntent().getIntExtra("open_tab", AppConstants.OPEN_INSPECTION);

        setUpToolbar();
    }

    @Override
    public void onClick(View v) {

    }

    public void closeSearchView() {
        if (mToolbar != null)
            mToolbar.collapseActionView();
    }

    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }

        setUp();

        viewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager(), HomeActivity.this);
        mViewPager.setAdapter(viewPagerAdapter);
        tabs.setupWithViewPager(mViewPager);
        // Selecting the page after the adapter and tabs are attached makes both the pager and the
        // tab strip open at pagePosition.
        mViewPager.setCurrentItem(pagePosition);
    }

    private void setUp() {
        // Connects the drawer to the toolbar's navigation icon; syncState then matches the icon to
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, R.string.toolbar_home_title,
                R.string.toolbar_home_title);

        mDrawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        MenuItem menuItem = navigationView.getMenu().findItem(R.id.nav_app_version);
        menuItem.setTitle(getString(R.string.app_version) + " " + AppUtility.getAppVersion(this));
        // Disabled so the version line is shown but cannot be selected.
        menuItem.setEnabled(false);

        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        mDrawerLayout.closeDrawer(GravityCompat.START);

        int id = item.getItemId();

        if (id == R.id.nav_inspection) {
            mViewPager.setCurrentItem(AppConstants.OPEN_INSPECTION);
        } else if (id == R.id.nav_template) {
            mViewPager.setCurrentItem(AppConstants.OPEN_TEMPLATE);
        } else if (id == R.id.nav_settings) {
            launchSettingActivity();
        } else if (id == R.id.nav_help) {
            launchHelpActivity("http://vendor.example/onsitechecklist/help.html");
        }
        else if (id == R.id.nav_how_to_use) {
            AppUtility.openWebBrowser(HomeActivity.this, "https://www.youtube.com/watch?v=Lx7-ad0G_EE&t=5s");
        }
        else if (id == R.id.nav_feedback) {
            generateDbFile("onsitechecklist");
        } else if (id == R.id.nav_need_customization) {
            AppUtility.sendMail(HomeActivity.this, getString(R.string.customization_email_subject));
        } else if (id == R.id.nav_rate_us) {
            AppUtility.rateUs(HomeActivity.this);
        } else if (id == R.id.nav_more_apps) {
            launchMoreAppsActivity();
        }
        // Returning true shows the tapped item as selected in the drawer.
        return true;
    }

    private void launchMoreAppsActivity() {
        Intent intent = new Intent(HomeActivity.this, MoreAppsActivity.class);
        startActivity(intent);
    }

    private void launchHelpActivity(String url) {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("web_url", url);
        startActivity(intent);
    }

    private void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(Gravity.START);
        }
    }

    private void generateDbFile(String appName) {

        AppSqliteOpenHelper appSqliteOpenHelper = new AppSqliteOpenHelper(HomeActivity.this);
        // The helper supplies the database name, and getDatabasePath turns that name into the file
        // on disk.
        File databaseFile = getDatabasePath(appSqliteOpenHelper.getDatabaseName());
        File externalStorageDir = getExternalFilesDir(null);
        // The copy goes into the app's external files directory, named after appName, for example
        // onsitechecklist.sqlite.
        File backupFile = new File(externalStorageDir + "/" + appName + ".sqlite");

        Uri backupUri;
        // Up to API 23 a file Uri is shared directly; newer versions get a content Uri from
        // FileProvider, whose authority is the package name plus ".provider".
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            backupUri = Uri.fromFile(backupFile);
        } else {
            backupUri = FileProvider.getUriForFile(HomeActivity.this, getApplicationContext().getPackageName() + ".provider", backupFile);
        }

        backupFile.setWritable(true);

        try {
            // Copies the database contents through the two streams into the backup file, which the
            // mail then attaches through backupUri.
            AppUtility.copyDatabaseFile(new FileInputStream(databaseFile), new FileOutputStream(backupFile));

        } catch (IOException e) {
            e.printStackTrace();
        }

        String version = getString(R.string.app_version_title) + " " + AppUtility.getAppVersion(HomeActivity.this);
        AppUtility.sendSupportMail(this, getString(R.string.feedback_subject) + " " + version, backupUri);
    }

    private void displayRateUsDialog() {
        SettingPreference settingPreference = new SettingPreference(HomeActivity.this);

        // The dialog appears only when rating is not yet done and the stored launch count equals
        // exactly 4; any other count, higher ones included, skips it.
        if (!settingPreference.isRateUsCompleted() && settingPreference.getAppLaunchCount() == 4) {
            showRateUsDialog();
        }
    }

    private void launchSettingActivity() {
        Intent intent = new Intent(HomeActivity.this, SettingActivity.class);
        startActivity(intent);
    }

    public void showFloatingButton() {
        mFloatingActionButton.show();
    }

    public void hideFloatingButton() {

    }

    private void showRateUsDialog() {
        final SettingPreference pref = new SettingPreference(HomeActivity.this);

        View view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.rate_us_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
        // Not cancelable, so back presses and outside taps cannot close it; only the two buttons
        // can.
        builder.setCancelable(false);
        builder.setView(view);

        TextView rateNowView = view.findViewById(R.id.tvRateNow);
        TextView notNowView = view.findViewById(R.id.tvNotNow);

        final AlertDialog dialog = builder.create();
        dialog.show();

        rateNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rate now marks rating as done, so displayRateUsDialog no longer shows the
                // dialog; it also resets the launch count and opens the rating page.
                pref.setRateUsStatus(true);
                pref.setAppOpenCount(AppConstants.DEFAULT_APP_OPEN_COUNT);
                dialog.dismiss();
                AppUtility.rateUs(HomeActivity.this);
            }
        });

        notNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Not now leaves rating marked as not done and resets the launch count.
                pref.setRateUsStatus(false);
                pref.setAppOpenCount(AppConstants.DEFAULT_APP_OPEN_COUNT);
                // Unlike dismiss, cancel fires the OnCancelListener below, so the same two values
                // are written a second time.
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
