/*
 * Keeps the app's settings in one private SharedPreferences file: the interface language,
 * first-run and launch-count state, rating status, report switches, result labels, logo path,
 * photo saving, report image quality and audit names. Instance getters and setters each handle one
 * key, while the static onAttach and setLocale need only a Context and turn the stored language
 * into a context wrapped with that locale. Each getter falls back to a fixed default when its key
 * is absent, and the contains methods tell an absent key from a stored value. Language writes use
 * commit(); the other setters use apply(), which updates memory at once and writes to disk in the
 * background.
 */
package com.lorbenex.admin.onsitechecklist.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * App settings kept in one SharedPreferences file. Where a setter, its getter and its contains
 * method have different names, they still share one key.
 */
public class SettingPreference
{
    /**
     * Shared with MyPref, so both see the same "language_pref" value.
     */
    static final String PREFERENCE_FILE_NAME = "onsitechecklist_preferences";
    /**
     * Holds a language tag, or "" for the device language; setLocale writes it and onAttach reads
     * it.
     */
    static final String KEY_LANGUAGE = "language_pref";

    private static final String KEY_FIRST_TIME_INSTALL = "first_time_install";
    private static final String KEY_APP_OPEN_COUNT = "app_open_count";
    private static final String KEY_RATE_US_COMPLETED = "rate_us_completed";
    private static final String KEY_REPORT_WITH_COVER_PAGE = "report_with_cover_page";
    private static final String KEY_REPORT_WITH_ACTIONS_REQUIRED = "report_with_actions_required";
    private static final String KEY_REPORT_WITH_ASSIGNEE = "report_with_assignee";
    private static final String KEY_REPORT_WITH_OVERALL_SCORE = "report_with_overall_score";
    private static final String KEY_REPORT_WITH_TEST_COMPLETED = "report_with_test_completed";
    private static final String KEY_PASS_LABEL = "pass_label";
    private static final String KEY_FAIL_LABEL = "fail_label";
    private static final String KEY_NA_LABEL = "na_label";
    private static final String KEY_ASSIGNEE_LABEL = "assignee_label";
    private static final String KEY_COMPANY_LOGO = "company_logo";
    private static final String KEY_TEMPLATE_NAME_AS_INSPECTION_TITLE = "template_name_as_inspection_title";
    private static final String KEY_SAVE_PHOTOS_TO_CAMERA_ROLL = "save_photos_to_camera_roll";
    private static final String KEY_REPORT_IMAGE_QUALITY = "report_image_quality";
    private static final String KEY_AUDIT_MANAGER = "audit_manager";
    private static final String KEY_AUDIT_COMPANY = "audit_company";

    /**
     * The stored quality is the seek bar offset (0..80); the report adds 20 for the JPEG quality.
     */
    private static final int DEFAULT_REPORT_IMAGE_QUALITY = 60;

    /**
     * The instance getters and setters all go through this file; the static language methods
     * reopen it from their own context by the same name.
     */
    private final SharedPreferences mSharedPreferences;

    public SettingPreference(Context context)
    {
        mSharedPreferences = getSharedPreferences(context);
    }

    /**
     * Used by the constructor and by the static methods, so every path opens the same file in
     * private mode.
     */
    private static SharedPreferences getSharedPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCE_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Called from attachBaseContext of every activity. With no stored language the base context
     * is returned unchanged, so the device language applies. Otherwise the stored BCP-47 code
     * (for example "zh-Hans" or "pt-BR") becomes the default locale and the locale and layout
     * direction of the returned context.
     */
    public static Context onAttach(Context context)
    {
        // Read without an instance, so this can run from attachBaseContext before anything else is
        // set up.
        String languageCode = getSharedPreferences(context).getString(KEY_LANGUAGE, "");
        if (TextUtils.isEmpty(languageCode))
        {
            return context;
        }
        return wrapContextWithLanguage(context, languageCode);
    }

    /**
     * Stores the code at once with commit(), so the next screen's onAttach already sees it, and
     * returns the context wrapped with that language.
     */
    public static Context setLocale(Context context, String languageCode)
    {
        // The code is stored as given; trimming and the '_' to '-' change happen only when
        // wrapping, so a stored "pt_BR" still resolves on every later onAttach.
        getSharedPreferences(context).edit().putString(KEY_LANGUAGE, languageCode).commit();
        // An empty code clears the choice: the context comes back unchanged and later onAttach
        // calls fall back to the device language.
        if (TextUtils.isEmpty(languageCode))
        {
            return context;
        }
        return wrapContextWithLanguage(context, languageCode);
    }

    private static Context wrapContextWithLanguage(Context context, String languageCode)
    {
        // Android-style codes are turned into tags first: " pt_BR " becomes "pt-BR", a Locale with
        // language "pt" and country "BR".
        Locale locale = Locale.forLanguageTag(languageCode.trim().replace('_', '-'));
        // A blank or unparsable tag gives an empty language; such a code leaves the context
        // untouched instead of applying an empty locale.
        if (TextUtils.isEmpty(locale.getLanguage()))
        {
            return context;
        }
        // Changes the process-wide default, so formatting that uses Locale.getDefault() follows
        // the chosen language as well.
        Locale.setDefault(locale);

        // Works on a copy, so only locale and direction change and the original resources keep
        // their configuration.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        // Direction follows the locale, so a code such as "ar" gives right-to-left layouts.
        configuration.setLayoutDirection(locale);
        // Only resources read through the returned context use the new locale; the caller must
        // make it the activity's base context.
        return context.createConfigurationContext(configuration);
    }

    public boolean isFirstTimeInstall()
    {
        // Reads true until setFirstTimeInstall(false) is stored, so a fresh install or cleared
        // data counts as a first run.
        return mSharedPreferences.getBoolean(KEY_FIRST_TIME_INSTALL, true);
    }

    public void setFirstTimeInstall(boolean isFirstTimeInstall)
    {
        mSharedPreferences.edit().putBoolean(KEY_FIRST_TIME_INSTALL, isFirstTimeInstall).apply();
    }

    public int getAppLaunchCount()
    {
        // With no stored count the default comes from AppConstants, not from this file.
        return mSharedPreferences.getInt(KEY_APP_OPEN_COUNT, AppConstants.DEFAULT_APP_OPEN_COUNT);
    }

    public void setAppOpenCount(int appOpenCount)
    {
        mSharedPreferences.edit().putInt(KEY_APP_OPEN_COUNT, appOpenCount).apply();
    }

    public boolean isRateUsCompleted()
    {
        return mSharedPreferences.getBoolean(KEY_RATE_US_COMPLETED, false);
    }

    public void setRateUsStatus(boolean isRateUsCompleted)
    {
        mSharedPreferences.edit().putBoolean(KEY_RATE_US_COMPLETED, isRateUsCompleted).apply();
    }

    public boolean getReportWithCover()
    {
        // The five report switches all default to true, so a section is included until the user
        // turns it off.
        return mSharedPreferences.getBoolean(KEY_REPORT_WITH_COVER_PAGE, true);
    }

    public void setReportWithCover(boolean isReportWithCover)
    {
        mSharedPreferences.edit().putBoolean(KEY_REPORT_WITH_COVER_PAGE, isReportWithCover).apply();
    }

    public boolean containsReportWithCoverPage()
    {
        // getReportWithCover alone cannot tell an unset switch from one stored as true; this can.
        return mSharedPreferences.contains(KEY_REPORT_WITH_COVER_PAGE);
    }

    public boolean getReportWithAction()
    {
        return mSharedPreferences.getBoolean(KEY_REPORT_WITH_ACTIONS_REQUIRED, true);
    }

    public void setReportWithAction(boolean isReportWithAction)
    {
        mSharedPreferences.edit().putBoolean(KEY_REPORT_WITH_ACTIONS_REQUIRED, isReportWithAction).apply();
    }

    public boolean containsReportWithActionsRequired()
    {
        return mSharedPreferences.contains(KEY_REPORT_WITH_ACTIONS_REQUIRED);
    }

    public boolean getReportWithAssignee()
    {
        return mSharedPreferences.getBoolean(KEY_REPORT_WITH_ASSIGNEE, true);
    }

    public void setReportWithAssignee(boolean isReportWithAssignee)
    {
        mSharedPreferences.edit().putBoolean(KEY_REPORT_WITH_ASSIGNEE, isReportWithAssignee).apply();
    }

    public boolean containsReportWithAssignee()
    {
        return mSharedPreferences.contains(KEY_REPORT_WITH_ASSIGNEE);
    }

    public boolean getReportWithOverallScore()
    {
        return mSharedPreferences.getBoolean(KEY_REPORT_WITH_OVERALL_SCORE, true);
    }

    public void setReportWithOverallScore(boolean isReportWithOverallScore)
    {
        mSharedPreferences.edit().putBoolean(KEY_REPORT_WITH_OVERALL_SCORE, isReportWithOverallScore).apply();
    }

    public boolean containsReportWithOverallScore()
    {
        return mSharedPreferences.contains(KEY_REPORT_WITH_OVERALL_SCORE);
    }

    public boolean getReportWithTestCompleted()
    {
        return mSharedPreferences.getBoolean(KEY_REPORT_WITH_TEST_COMPLETED, true);
    }

    public void setReportWithTestCompleted(boolean isReportWithTestCompleted)
    {
        mSharedPreferences.edit().putBoolean(KEY_REPORT_WITH_TEST_COMPLETED, isReportWithTestCompleted).apply();
    }

    public boolean containsReportWithTestCompleted()
    {
        return mSharedPreferences.contains(KEY_REPORT_WITH_TEST_COMPLETED);
    }

    public String getPassLabel()
    {
        // Label getters give "" when unset; the matching contains method tells that apart from an
        // empty label the user saved.
        return getString(KEY_PASS_LABEL);
    }

    public void setPassLabel(String passLabel)
    {
        mSharedPreferences.edit().putString(KEY_PASS_LABEL, passLabel).apply();
    }

    public boolean containsPassLabel()
    {
        return mSharedPreferences.contains(KEY_PASS_LABEL);
    }

    public String getFailLabel()
    {
        return getString(KEY_FAIL_LABEL);
    }

    public void setFailLabel(String failLabel)
    {
        mSharedPreferences.edit().putString(KEY_FAIL_LABEL, failLabel).apply();
    }

    public boolean containsFailLabel()
    {
        return mSharedPreferences.contains(KEY_FAIL_LABEL);
    }

    public String getNaLabel()
    {
        return getString(KEY_NA_LABEL);
    }

    public void setNaLabel(String naLabel)
    {
        mSharedPreferences.edit().putString(KEY_NA_LABEL, naLabel).apply();
    }

    public boolean containsNALabel()
    {
        return mSharedPreferences.contains(KEY_NA_LABEL);
    }

    public String getAssigneeLabel()
    {
        return getString(KEY_ASSIGNEE_LABEL);
    }

    public void setAssigneeLabel(String assigneeLabel)
    {
        mSharedPreferences.edit().putString(KEY_ASSIGNEE_LABEL, assigneeLabel).apply();
    }

    public boolean containsAssigneeLabel()
    {
        return mSharedPreferences.contains(KEY_ASSIGNEE_LABEL);
    }

    /**
     * An absolute file path, or "" when no logo is set. A null argument removes the key.
     */
    public String getCompanyLogo()
    {
        return getString(KEY_COMPANY_LOGO);
    }

    public void setCompanyLogo(String companyLogoPath)
    {
        mSharedPreferences.edit().putString(KEY_COMPANY_LOGO, companyLogoPath).apply();
    }

    public boolean isTemplateNameAsInspectionTitle()
    {
        // Both of these options default to false, so they stay off until set.
        return mSharedPreferences.getBoolean(KEY_TEMPLATE_NAME_AS_INSPECTION_TITLE, false);
    }

    public void setTemplateNameAsInspectionTitle(boolean isTemplateNameAsInspectionTitle)
    {
        mSharedPreferences.edit().putBoolean(KEY_TEMPLATE_NAME_AS_INSPECTION_TITLE, isTemplateNameAsInspectionTitle).apply();
    }

    public boolean isSavePhotosToCameraRoll()
    {
        return mSharedPreferences.getBoolean(KEY_SAVE_PHOTOS_TO_CAMERA_ROLL, false);
    }

    public void setSavePhotosToCameraRoll(boolean isSavePhotosToCameraRoll)
    {
        mSharedPreferences.edit().putBoolean(KEY_SAVE_PHOTOS_TO_CAMERA_ROLL, isSavePhotosToCameraRoll).apply();
    }

    public int getReportImageQuality()
    {
        return mSharedPreferences.getInt(KEY_REPORT_IMAGE_QUALITY, DEFAULT_REPORT_IMAGE_QUALITY);
    }

    public void setReportImageQuality(int reportImageQuality)
    {
        mSharedPreferences.edit().putInt(KEY_REPORT_IMAGE_QUALITY, reportImageQuality).apply();
    }

    public String getAuditManager()
    {
        // There is no contains method for the audit names, so an unset name and an empty one read
        // alike as "".
        return getString(KEY_AUDIT_MANAGER);
    }

    public void setAuditManager(String auditManager)
    {
        mSharedPreferences.edit().putString(KEY_AUDIT_MANAGER, auditManager).apply();
    }

    public String getAuditCompany()
    {
        return getString(KEY_AUDIT_COMPANY);
    }

    public void setAuditCompany(String auditCompany)
    {
        mSharedPreferences.edit().putString(KEY_AUDIT_COMPANY, auditCompany).apply();
    }

    /**
     * Used by every String getter: a missing key reads as "", so none of them returns null.
     */
    private String getString(String key)
    {
        return mSharedPreferences.getString(key, "");
    }
}
