/*
 * Shows a splash screen whose background image matches the current orientation, then after a fixed
 * delay sends the user to language selection or to the home screen. On create it starts a
 * background template service once per install, fills in any report and label settings that are
 * not stored yet, and increments a launch counter. The delayed routing is posted in onStart and
 * removed in onStop, so leaving the screen before the delay ends stops the navigation, and coming
 * back posts it again with a full delay.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lorbenex.admin.onsitechecklist.service.DefaultTemplateService;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.ImageLoaderUtil;
import com.lorbenex.admin.onsitechecklist.utils.MyPref;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

public class SplashActivity extends AppCompatActivity {

    public SettingPreference settingPreference;
    /**
     * Recreated on every onStart and kept as a field so onStop can remove the exact callback that
     * is still pending.
     */
    private Handler mHandler;
    private Runnable mRunnable;
    private RelativeLayout firstTimeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        AppUtility.checkScreenOrientation(this);
        settingPreference = new SettingPreference(this);

        ImageView ivSplashLogo = findViewById(R.id.iv_splash_logo);
        firstTimeLayout = findViewById(R.id.firstTimeLayout);

        // The portrait and landscape drawables are chosen once per creation, so a rotation picks
        // the other image only because it recreates the activity.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
            new ImageLoaderUtil().displayDrawableImage(R.drawable.splash_background,ivSplashLogo);
        }else {
            new ImageLoaderUtil().displayDrawableImage(R.drawable.splash_background_landscap,ivSplashLogo);
        }

        // On first install, load the default templates in the background
        if(settingPreference.isFirstTimeInstall()) {
            // The flag is cleared before the service is started, so later launches skip the
            // service whatever its outcome on this one.
            settingPreference.setFirstTimeInstall(false);
            Intent svc = new Intent(this, DefaultTemplateService.class);
            startService(svc);
        }

        // Both steps run on every creation, including recreations after rotation, so the launch
        // count also rises then.
        configCoverPageSetting();
        updateAppLaunchCount();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    /**
     * Reads the stored count and writes back one more; any value below 1 is treated as a first
     * launch. For example, a stored 3 becomes 4, and a stored 0 or a negative value becomes 1.
     */
    private void updateAppLaunchCount() {
        SettingPreference settingPreference = new SettingPreference(this);
        Integer currentAppLaunchCount = 0;

        if (settingPreference.getAppLaunchCount() >= 1) {
            currentAppLaunchCount = settingPreference.getAppLaunchCount() + 1;
        } else {
            currentAppLaunchCount = 1;
        }

        settingPreference.setAppOpenCount(currentAppLaunchCount);
    }

    private void launchHomeActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("open_tab", AppConstants.OPEN_INSPECTION);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mHandler != null && mRunnable != null) {
            // Without this, the runnable could still start the next screen and finish this one
            // after the user has left the app.
            mHandler.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                String savedLanguage = MyPref.getInstance(SplashActivity.this).readPrefs("language_pref");
                // An empty saved language means none was chosen yet, so language selection comes
                // first; any stored value goes straight to the home screen. Both paths call finish
                // so Back does not return to the splash.
                if (savedLanguage.isEmpty()) {
                    Intent intent = new Intent(SplashActivity.this, SelectLanguageActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    launchHomeActivity();
                }
            }
        };
        mHandler.postDelayed(mRunnable, AppConstants.SPLASH_TIME_OUT);
    }

    /**
     * Only keys that are absent are written, so values the user already changed are kept. On a
     * first run all five report flags become true and the four labels take their text from string
     * resources in the locale active at that moment.
     */
    private void configCoverPageSetting() {
        if (settingPreference != null) {
            if (!settingPreference.containsReportWithCoverPage()) {
                settingPreference.setReportWithCover(true);
            }

            if (!settingPreference.containsReportWithActionsRequired()) {
                settingPreference.setReportWithAction(true);
            }

            if (!settingPreference.containsReportWithAssignee()) {
                settingPreference.setReportWithAssignee(true);
            }
            if (!settingPreference.containsReportWithOverallScore()) {
                settingPreference.setReportWithOverallScore(true);
            }
            if (!settingPreference.containsReportWithTestCompleted()) {
                settingPreference.setReportWithTestCompleted(true);
            }

            if (!settingPreference.containsPassLabel()) {
                settingPreference.setPassLabel(getString(R.string.yes_title));
            }

            if (!settingPreference.containsFailLabel()) {
                settingPreference.setFailLabel(getString(R.string.no_title));
            }

            if (!settingPreference.containsNALabel()) {
                settingPreference.setNaLabel(getString(R.string.na_title));
            }

            if (!settingPreference.containsAssigneeLabel()) {
                settingPreference.setAssigneeLabel(getString(R.string.assignee_title));
            }
        }
    }




}
